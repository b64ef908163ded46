// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the account (access token) that API calls are made with.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
