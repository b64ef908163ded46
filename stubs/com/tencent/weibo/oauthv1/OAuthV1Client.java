// Stand-in for the Tencent Weibo OAuth 1.0 SDK's OAuthV1Client. The Tencent Weibo OAuth server cannot
// be reached from here: the token requests throw IOException.
package com.tencent.weibo.oauthv1;

import java.io.IOException;

public class OAuthV1Client {
	public static OAuthV1 requestToken(OAuthV1 oauth) throws IOException {
		throw new IOException("Tencent Weibo OAuth server not reachable");
	}

	public static OAuthV1 accessToken(OAuthV1 oauth) throws IOException {
		throw new IOException("Tencent Weibo OAuth server not reachable");
	}

	public static String generateAuthorizationURL(OAuthV1 oauth) {
		return "https://open.t.qq.com/cgi-bin/authorize?oauth_token=" + oauth.getOauthToken();
	}
}
