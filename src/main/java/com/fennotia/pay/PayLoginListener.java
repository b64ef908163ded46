package com.fennotia.pay;

import oicq.wlogin_sdk.request.WUserSigInfo;

/** The QQ sign-in answer: signed in, the monthly service is opened; otherwise the screen closes. */
class PayLoginListener extends oicq.wlogin_sdk.request.f {

	private final KidsTencentPayNewActivity activity;

	PayLoginListener(KidsTencentPayNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(String account, WUserSigInfo sigInfo, int ret) {
		if (ret == 0) {
			activity.onLoginSuccess(account, sigInfo);
		} else {
			activity.showInfoToast(account, ret);
			activity.finish();
		}
	}
}
