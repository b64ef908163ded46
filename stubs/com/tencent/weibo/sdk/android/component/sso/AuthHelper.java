// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): single sign-on through the Tencent Weibo client. No Weibo client is behind this stand-in:
// auth reports onWeiBoNotInstalled to the registered listener.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appKey, String appSecret, OnAuthListener l) {
		listener = l;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String extra) {
		OnAuthListener l = listener;
		if (l != null) {
			l.onWeiBoNotInstalled();
		}
		return false;
	}
}
