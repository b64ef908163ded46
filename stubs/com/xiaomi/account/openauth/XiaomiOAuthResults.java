// Stand-in for the Xiaomi account OAuth SDK (com.xiaomi.account.openauth): the token (or error) an authorisation gives.
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
	private String accessToken;
	private String macKey;
	private String macAlgorithm;
	private int errorCode;
	private String errorMessage;

	public String getAccessToken() {
		return accessToken;
	}

	public String getMacKey() {
		return macKey;
	}

	public String getMacAlgorithm() {
		return macAlgorithm;
	}

	public boolean hasError() {
		return errorCode != 0;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
