// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the outcome of a single-sign-on authorisation through the Weibo client.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();

	void onAuthFail(int result, String err);

	void onAuthPassed(String name, WeiboToken token);
}
