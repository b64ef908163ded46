// Stand-in for the Tencent unipay plug-in SDK's service callback (billing service, not rebuilt).
package com.tencent.unipay.plugsdk;

public interface IUnipayServiceCallBack {

	/** The result a pay screen's callback receives; resultCode 0 means paid. */
	void UnipayNeedLogin() throws android.os.RemoteException;

	void UnipayCallBack(int resultCode, int payChannel, int payState, int providerState, int saveNum,
			String resultMsg, String extendInfo) throws android.os.RemoteException;

	abstract class Stub implements IUnipayServiceCallBack {
	}
}
