package com.evlelor.personalcenter;

import static com.evlelor.personalcenter.AccountTestSupport.device;
import static com.evlelor.personalcenter.AccountTestSupport.launcher;
import static com.evlelor.personalcenter.AccountTestSupport.logIn;
import static com.evlelor.personalcenter.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.renrilia.bean.Incentive;
import com.renrilia.gl.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The personal centre's follow tasks, through the app's share classes to the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterShareTaskTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server.KidsContentServer.shared();
	}

	@After
	public void resetStandIn() {
		AuthHelper.signsIn = false;
		SsoHandler.signsIn = false;
	}

	@Test
	public void followTasksGoToTheWeiboSignIns() {
		PersonalCenterActivity pca = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pca.onChange(6);
		assertEquals(Authorize.class.getName(), shadowOf(pca).getNextStartedActivity().getComponent().getClassName());
		pca.onChange(5);
		assertEquals(pca.getString(R.string.sharecode_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tencentFollowSendsTheTaskHeartbeat() throws Exception {
		device();
		logIn(launcher(), "10001", "123456");
		final List<Integer> doneTasks = new ArrayList<Integer>();
		PersonalCenterActivity pca = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pca.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				doneTasks.add(((Incentive) i.getSerializableExtra("incentive")).getTaskID());
			}
		}, new IntentFilter("receive.incentive.action.broadcast"));
		AuthHelper.signsIn = true;
		pca.onChange(6); // no token yet: the Weibo client signs in
		pca.onChange(6); // the follow itself
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("关注  " + pca.getString(R.string.app_name) + "  成功", ShadowToast.getTextOfLatestToast());
		waitFor("the server's incentive for the follow task 88005", new Callable<Boolean>() {
			public Boolean call() {
				return doneTasks.contains(88005);
			}
		});
	}

	@Test
	public void sinaFollowSendsTheTaskHeartbeat() throws Exception {
		device();
		logIn(launcher(), "10001", "123456");
		final List<Integer> doneTasks = new ArrayList<Integer>();
		PersonalCenterActivity pca = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		pca.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				doneTasks.add(((Incentive) i.getSerializableExtra("incentive")).getTaskID());
			}
		}, new IntentFilter("receive.incentive.action.broadcast"));
		SsoHandler.signsIn = true;
		pca.onChange(5);
		assertEquals("关注  " + pca.getString(R.string.app_name) + "  成功", ShadowToast.getTextOfLatestToast());
		waitFor("the server's incentive for the follow task 88004", new Callable<Boolean>() {
			public Boolean call() {
				return doneTasks.contains(88004);
			}
		});
	}
}
