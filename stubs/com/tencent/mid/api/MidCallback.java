// Stand-in for the Tencent MID SDK's callback interface com.tencent.mid.api.MidCallback.
package com.tencent.mid.api;

public interface MidCallback {
	void onSuccess(Object mid);

	void onFail(int errorCode, String message);
}
