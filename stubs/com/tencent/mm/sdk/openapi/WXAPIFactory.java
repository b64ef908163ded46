// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): creates the WeChat handle. There is no WeChat client behind this stand-in: it answers "not
// installed" and sends nothing (sendReq gives false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return false;
			}

			public void unregisterApp() {
				registered = null;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
