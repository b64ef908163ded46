// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): single sign-on through the Tencent Weibo client. No Weibo client is behind this stand-in:
// auth reports onWeiBoNotInstalled to the registered listener.
// Only a test's own call may set signsIn = true: auth then reports onAuthPassed with a token issued here (valid for an hour), and the
// open-API requests made with such a token succeed (see BaseAPI). Default false = no Weibo client, as above.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AuthHelper {
	/** False: no Weibo client (onWeiBoNotInstalled). Only a test's own call may set it true (sign-in passes). */
	public static boolean signsIn = false;

	private static final Set<String> issued = new HashSet<String>();
	private static OnAuthListener listener;

	public static void register(Context context, long appKey, String appSecret, OnAuthListener l) {
		listener = l;
	}

	public static void unregister(Context context) {
		listener = null;
	}

	public static boolean auth(Context context, String extra) {
		OnAuthListener l = listener;
		if (l != null && signsIn) {
			WeiboToken token = new WeiboToken();
			token.accessToken = UUID.randomUUID().toString().replace("-", "");
			token.expiresIn = 3600;
			token.openID = UUID.randomUUID().toString().replace("-", "");
			token.omasKey = "";
			synchronized (issued) {
				issued.add(token.accessToken);
			}
			l.onAuthPassed("", token);
			return true;
		}
		if (l != null) {
			l.onWeiBoNotInstalled();
		}
		return false;
	}

	/** True while signsIn is set and the token was issued by auth here. */
	public static boolean isSignedIn(String accessToken) {
		synchronized (issued) {
			return signsIn && issued.contains(accessToken);
		}
	}
}
