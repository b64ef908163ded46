// Stand-in for the Tencent unipay plug-in SDK (billing service, not rebuilt). Every payment
// answers UNPAID (resultCode -1, payState 1) to the registered callback; only a test may set
// nextResultCode to 0 to stand for a paid answer.
package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.os.RemoteException;

public class UnipayPlugAPI {

	/** Result code of the next payment; -1 = not paid. Only a test's own call may change it. */
	public static int nextResultCode = -1;

	private IUnipayServiceCallBack callBack;
	private boolean bound;

	public UnipayPlugAPI(Activity activity) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindUnipayService() {
		bound = true;
	}

	public void unbindUnipayService() {
		bound = false;
	}

	public void setEnv(String env) {
	}

	public void setOfferId(String offerId) {
	}

	public void setLogEnable(boolean enable) {
	}

	public void setNumVisible(boolean visible) {
	}

	public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
			byte[] resData) throws RemoteException {
		answer(saveValue);
	}

	public void OpenServiceWithNum(String userId, String userKey, String sessionId, String sessionType,
			String pf, String pfKey, String serviceCode, String serviceName, byte[] resData, String saveValue,
			boolean isCanChange, String remark) throws RemoteException {
		answer(saveValue);
	}

	private void answer(String saveValue) throws RemoteException {
		if (callBack == null || !bound) {
			return;
		}
		int code = nextResultCode;
		callBack.UnipayCallBack(code, 0, code == 0 ? 0 : 1, 0, 0, code == 0 ? "paid" : "not paid", saveValue);
	}
}
