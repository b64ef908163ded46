// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the base of the open-API classes. The Weibo server cannot be reached from here, so each
// request answers its callback with a ModelResult that carries no answer and an error message.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public abstract class BaseAPI {
	protected final AccountModel account;

	protected BaseAPI(AccountModel account) {
		this.account = account;
	}

	/** True when no authorisation time is stored or its EXPIRES_IN seconds have passed. */
	public boolean isAuthorizeExpired(Context context) {
		try {
			long at = Long.parseLong(Util.getSharePersistent(context, "AUTHORIZETIME"));
			long expires = Long.parseLong(Util.getSharePersistent(context, "EXPIRES_IN"));
			return System.currentTimeMillis() / 1000L >= at + expires;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	protected void unreachable(HttpCallback callback) {
		if (callback != null) {
			callback.onResult(new ModelResult(null, "network unavailable"));
		}
	}
}
