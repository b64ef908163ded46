package com.renrilia.androidhtppclient;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * The QQ sign-in answer of the Tencent pay screen: signed in, the coins are bought; otherwise the
 * reason is shown and the screen closes, unpaid.
 */
class LoginCallbackHandler extends oicq.wlogin_sdk.request.f {

	private final KidsTencentPayNewActivity activity;

	LoginCallbackHandler(KidsTencentPayNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String account, WUserSigInfo sigInfo, int ret) {
		if (ret == 0) {
			activity.onLoginResult(account, sigInfo);
		} else {
			activity.showLoginPrompt(account, ret);
			activity.finish();
		}
	}
}
