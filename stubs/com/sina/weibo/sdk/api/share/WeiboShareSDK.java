// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): creates the share handle. No Weibo client and no Weibo web page are behind this stand-in:
// the client counts as not installed, a request to the client is not sent (false), a web share reports
// onWeiboException to its listener, and an intent carries no answer.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return false;
			}

			public boolean isWeiboAppInstalled() {
				return false;
			}

			public boolean isWeiboAppSupportAPI() {
				return false;
			}

			public int getWeiboAppSupportAPI() {
				return -1;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				return false;
			}

			public boolean sendRequest(Activity activity, BaseRequest request) {
				return false;
			}

			public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
					WeiboAuthListener listener) {
				if (listener != null) {
					listener.onWeiboException(new WeiboException("Weibo is not reachable"));
				}
				return false;
			}
		};
	}
}
