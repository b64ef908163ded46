// Stand-in for the Tencent Weibo OAuth 1.0 SDK's OAuthV1: the consumer keys, callback and the
// request/access token pair of an authorisation.
package com.tencent.weibo.oauthv1;

import java.io.Serializable;

public class OAuthV1 implements Serializable {
	private String oauthCallback = "";
	private String oauthConsumerKey = "";
	private String oauthConsumerSecret = "";
	private String oauthToken = "";
	private String oauthTokenSecret = "";

	public OAuthV1() {
	}

	public OAuthV1(String oauthCallback) {
		this.oauthCallback = oauthCallback;
	}

	public String getOauthCallback() {
		return oauthCallback;
	}

	public String getOauthConsumerKey() {
		return oauthConsumerKey;
	}

	public void setOauthConsumerKey(String oauthConsumerKey) {
		this.oauthConsumerKey = oauthConsumerKey;
	}

	public String getOauthConsumerSecret() {
		return oauthConsumerSecret;
	}

	public void setOauthConsumerSecret(String oauthConsumerSecret) {
		this.oauthConsumerSecret = oauthConsumerSecret;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}
}
