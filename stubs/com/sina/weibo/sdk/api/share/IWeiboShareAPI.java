// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): the app's share handle on the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	int getWeiboAppSupportAPI();

	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean sendRequest(Activity activity, BaseRequest request);

	boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener);
}
