// Stand-in for the XG push SDK (com.tencent.android.tpush): registration with the push service. No push service is behind this stand-in: register
// and unregister answer onFail, and tags and activity reports are dropped.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	public static final int ERROR_NO_SERVICE = -1;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (callback != null) {
			callback.onFail(null, ERROR_NO_SERVICE, "push service not available");
		}
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		if (callback != null) {
			callback.onFail(null, ERROR_NO_SERVICE, "push service not available");
		}
	}

	public static void setTag(Context context, String tag) {
	}

	public static void onActivityStarted(Activity activity) {
	}

	public static void onActivityStoped(Activity activity) {
	}
}
