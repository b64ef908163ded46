// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): single sign-on through the Weibo client or its web page. Neither is behind this stand-in:
// authorize reports onWeiboException to its listener.
// Only a test's own call may set signsIn = true: authorize then reports onComplete with a token issued here (uid, access_token,
// expires_in of an hour). Default false = Weibo not reachable, as above.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class SsoHandler {
	/** False: Weibo not reachable (onWeiboException). Only a test's own call may set it true (sign-in passes). */
	public static boolean signsIn = false;

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		if (signsIn) {
			Bundle values = new Bundle();
			values.putString("uid", UUID.randomUUID().toString().replace("-", ""));
			values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
			values.putString("expires_in", "3600");
			listener.onComplete(values);
			return;
		}
		listener.onWeiboException(new WeiboException("Weibo is not reachable"));
	}
}
