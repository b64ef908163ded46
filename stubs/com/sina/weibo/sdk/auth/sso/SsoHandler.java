// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): single sign-on through the Weibo client or its web page. Neither is behind this stand-in:
// authorize reports onWeiboException to its listener.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		listener.onWeiboException(new WeiboException("Weibo is not reachable"));
	}
}
