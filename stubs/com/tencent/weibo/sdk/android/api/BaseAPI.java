// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the base of the open-API classes. The Weibo server cannot be reached from here, so each
// request answers its callback with a ModelResult that carries no answer and an error message.
// Only when a test has set AuthHelper.signsIn and the account's token was issued by that sign-in does a request succeed: its callback
// gets, on the main looper (as after the SDK's network thread), a ModelResult whose answer is {"ret":0,"errcode":0,"msg":"ok"}.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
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

	/** Succeeds only for a token of a test-enabled sign-in (AuthHelper.signsIn); else unreachable. */
	protected void answer(final HttpCallback callback) {
		if (callback == null || account == null || !AuthHelper.isSignedIn(account.getAccessToken())) {
			unreachable(callback);
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(new ModelResult("{\"ret\":0,\"errcode\":0,\"msg\":\"ok\"}", null));
			}
		});
	}

	protected void unreachable(HttpCallback callback) {
		if (callback != null) {
			callback.onResult(new ModelResult(null, "network unavailable"));
		}
	}
}
