/*
 * Wraps push SDK setup and registration behind static methods and shared static state. init starts
 * a background thread that turns SDK debug logging off and registers once, guarded by isInit.
 * registerPush enables the SDK activity and the message receiver components, records the attempt
 * time and sets isRegist from the asynchronous callback. onResume reports activity starts to the
 * SDK and, once initialized but not registered, retries registration when REGIST_INTERVAL has
 * passed since the last attempt; onPause reports activity stops. setTag does nothing until the
 * code is both initialized and registered.
 */
package com.renrilia.gl.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fennotia.readerkids.MainApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushActivity;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class XGPush {

	/**
	 * Atomic flags, because they are written on the init thread and in SDK callbacks and read from
	 * activity lifecycle calls.
	 */
	private static AtomicBoolean isInit = new AtomicBoolean(false);
	private static AtomicBoolean isRegist = new AtomicBoolean(false);

	// 未注册成功时，两次注册之间的最小间隔
	private final static long REGIST_INTERVAL = 60 * 1000;
	/**
	 * Time of the latest registration attempt in milliseconds; it is written by registerPush and
	 * read by onResume.
	 */
	private static long mLastRegistTime = 0L;
	private final static boolean IS_DEBUG_MODE = false;
	public final static String CONNECT_MM = "connect_mm";

	public static boolean isXGPushStatus = false;

	public static void init() {
		new Thread(new Runnable() {
			public void run() {
				if (isInit.get()) {
					return;
				} else {
					Log.i("push11111", "init");
					if (IS_DEBUG_MODE) {
						XGPushConfig
								.enableDebug(MainApplication.instance, true);
					} else {
						XGPushConfig.enableDebug(MainApplication.instance,
								false);
					}
					// Registration runs on this background thread, and isInit becomes true only
					// after registerPush returns.
					XGPush.registerPush(-1);
					isInit.set(true);
				}
			}
		}).start();
	}

	public static void registerPush(long userId) {
		// Both components are enabled before the registration request is made.
		enableComponentIfNeeded(XGPushActivity.class.getName());
		enableComponentIfNeeded(XGMessageReceiver.class.getName());
		// The time is stored before the asynchronous result arrives, so the retry interval counts
		// from the attempt, not from its outcome.
		mLastRegistTime = System.currentTimeMillis();
		XGIOperateCallback callback = new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				Log.i("push11111", "registerPush : onSuccess");
				isRegist.set(true);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.i("push11111", "onFail 注册失败，错误码：" + errCode + ",错误信息：" + msg);
				isRegist.set(false);
			}
		};
		XGPushManager.registerPush(MainApplication.instance, callback);
	}

	public static void unregisterPush() {
		Log.i("push11111", "registerPush : unregisterPush");
		// The flag is cleared before the asynchronous unregister result, so setTag stops at once
		// and a later onResume may register again.
		isRegist.set(false);

		XGPushManager.unregisterPush(MainApplication.instance,
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object arg0, int arg1) {
						Log.i("push11111", "unregisterPush : onSuccess");
					}

					@Override
					public void onFail(Object arg0, int arg1, String arg2) {
						Log.i("push11111", "unregisterPush : onFail : " + arg2);
					}
				});
	}

	public static void setTag(String tag) {
		// Tags requested before successful registration are dropped, not queued.
		if (isInit.get() && isRegist.get()) {
			XGPushManager.setTag(MainApplication.instance, tag);
		} else {
			return;
		}
	}

	public static void onResume(Activity activity) {
		if (isInit.get()) {
			try {
				// Exceptions from activity tracking are swallowed so the registration check below
				// still runs.
				XGPushManager.onActivityStarted(activity);
			} catch (Exception e) {

			}
			if (!isRegist.get()) {
				long current = System.currentTimeMillis();
				// current < mLastRegistTime catches a clock set backwards. For example, a last
				// attempt at 100000 ms and a resume at 130000 ms gives a difference of 30000,
				// below 60000, so there is no retry; at 160000 ms it equals 60000 and registration
				// runs.
				if (current < mLastRegistTime
						|| (current - mLastRegistTime) >= REGIST_INTERVAL) {
					XGPush.registerPush(-1);
				} else {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	public static void onPause(Activity activity) {
		if (isInit.get()) {
			try {
				XGPushManager.onActivityStoped(activity);
			} catch (Exception e) {

			}

		} else {
			return;
		}

	}

	private static void enableComponentIfNeeded(String componentName) {
		Log.i("push11111", "componentName : " + componentName);
		PackageManager pmManager = MainApplication.instance
				.getPackageManager();
		if (pmManager != null) {
			ComponentName cnComponentName = new ComponentName(
					MainApplication.instance.getPackageName(), componentName);
			int cnSetting = pmManager
					.getComponentEnabledSetting(cnComponentName);
			// Any state other than explicitly enabled, including the default state, is rewritten
			// to enabled; DONT_KILL_APP keeps the process alive during the change.
			if (cnSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
				pmManager.setComponentEnabledSetting(cnComponentName,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
			}
		}
	}
}
