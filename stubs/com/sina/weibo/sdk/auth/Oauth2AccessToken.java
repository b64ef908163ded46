// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): an OAuth2 access token (uid, token, expiry time in ms).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String uid = "";
	private String token = "";
	private long expiresTime = 0;

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		if (bundle != null) {
			t.uid = bundle.getString("uid", "");
			t.token = bundle.getString("access_token", "");
			try {
				t.expiresTime = System.currentTimeMillis() + Long.parseLong(bundle.getString("expires_in", "0")) * 1000L;
			} catch (NumberFormatException e) {
				t.expiresTime = 0;
			}
		}
		return t;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && expiresTime > System.currentTimeMillis();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}
}
