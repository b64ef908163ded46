/*
 * Drives WeChat sign-in: initWXLogin registers the app under WX_APP_ID, login sends an auth
 * request tagged with a fresh random state, and onResp checks the returned state before reporting
 * the auth code to AppActivity.instance as message 10037. The state is single-use: onResp clears
 * it, so a repeated or unrequested success reply is reported as a failure.
 */
package com.fennotia.sdk;

import android.content.Context;
import android.util.Log;

import com.fennotia.readerkids.AppActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WXLogin {

	private static final String TAG = "WXLogin";

	private static Context _context;
	
	private static IWXAPI api;
	private static PayReq req;

	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * State of the outstanding auth request, null when none is pending.
	 */
	private static String authState;

	/**
	 * Turns 16 random bytes into 32 lowercase hex characters; the & 0xff keeps a negative byte
	 * such as -1 as "ff" rather than a sign-extended value.
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// 构造微信登陆类
	public static void initWXLogin(Context context) {
		_context = context;
		req = new PayReq();

		api = WXAPIFactory.createWXAPI(context, SDKConfig.WX_APP_ID);
		api.registerApp(SDKConfig.WX_APP_ID);
	}

	// 微信登陆
	public static void login() {

		SendAuth.Req sreq = new SendAuth.Req();
		sreq.scope = "snsapi_userinfo";
		authState = newAuthState();
		sreq.state = authState;

		api.sendReq(sreq);
	}

	// 响应微信返回结果
	public static void onResp(BaseResp resp) {

		Log.i(TAG, "resp = " + String.valueOf(resp.errCode));

		SendAuth.Resp mResp = (SendAuth.Resp) resp;
		String code = mResp.code;
		String openId = mResp.openId;

		Log.i(TAG, "code = " + code + ";openId = " + openId);

		// 1: SendAuth command
		if (resp.getType() == 1) {

			String expectedState = authState;
			// Cleared before the switch so each state is accepted at most once.
			authState = null;

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// A missing or mismatched state is reported as failure (-1), like any other error.
				if (expectedState != null && expectedState.equals(mResp.state)) {
					AppActivity.instance.onNotifyMessage(
							10037, 0, 12, code);
				} else {
					AppActivity.instance.onNotifyMessage(
							10037, -1, 12, "登录失败");
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// Cancellation uses -5, the same result code MiLogin uses for its cancel case.
				AppActivity.instance.onNotifyMessage(
						10037, -5, 12, "用户取消登录");
				break;
			default:
				AppActivity.instance.onNotifyMessage(
						10037, -1, 12, "登录失败");
				break;
			}
		}
	}
}
