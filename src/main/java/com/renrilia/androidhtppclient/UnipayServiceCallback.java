package com.renrilia.androidhtppclient;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

/** Hands the unipay result code (0 = paid) to the pay screen's handler. */
class UnipayServiceCallback extends IUnipayServiceCallBack.Stub {

	private final KidsTencentPayNewActivity activity;

	UnipayServiceCallback(KidsTencentPayNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void UnipayNeedLogin() {
		activity.handler.sendEmptyMessage(PayHandler.MSG_NEED_LOGIN);
	}

	@Override
	public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
			String resultMsg, String extendInfo) {
		activity.handler.sendEmptyMessage(resultCode == 0 ? PayHandler.MSG_PAID : PayHandler.MSG_NOT_PAID);
	}
}
