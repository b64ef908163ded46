// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the token that a passed authorisation carries.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String omasKey;
}
