package com.fennotia.pay;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;

/** Hands the unipay answer (result code 0 = opened and paid) to the screen's handler. */
class PayServiceCallback extends IUnipayServiceCallBack.Stub {

	private final KidsTencentPayNewActivity activity;

	PayServiceCallback(KidsTencentPayNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void UnipayNeedLogin() {
		activity.uiHandler.sendEmptyMessage(-1);
	}

	@Override
	public void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
			String resultMsg, String extendInfo) {
		activity.uiHandler.sendEmptyMessage(resultCode);
	}
}
