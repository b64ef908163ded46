// Stand-in for the XG push SDK (com.tencent.android.tpush): the token of a registration.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
	private final String token;

	public XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	@Override
	public String toString() {
		return "token=" + token;
	}
}
