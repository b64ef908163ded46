// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth): starts an authorisation or an open-API call. No Xiaomi account service is behind this
// stand-in: every future's getResult throws OperationCanceledException.
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;

public class XiaomiOAuthorize {
	private long appId;
	private String redirectUrl;
	private int[] scope;

	public XiaomiOAuthorize setAppId(long appId) {
		this.appId = appId;
		return this;
	}

	public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
		return this;
	}

	public XiaomiOAuthorize setScope(int[] scope) {
		this.scope = scope;
		return this;
	}

	public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
		return new Unavailable<XiaomiOAuthResults>();
	}

	public XiaomiOAuthFuture<String> callOpenApi(Context context, long appId, String path, String accessToken,
			String macKey, String macAlgorithm) {
		return new Unavailable<String>();
	}

	private static class Unavailable<V> implements XiaomiOAuthFuture<V> {
		public V getResult() throws OperationCanceledException {
			throw new OperationCanceledException("Xiaomi account service is not available");
		}
	}
}
