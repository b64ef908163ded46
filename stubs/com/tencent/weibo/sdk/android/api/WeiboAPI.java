// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the status API (post a status with a picture URL or a picture); requests answer as BaseAPI says.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI extends BaseAPI {
	public WeiboAPI(AccountModel account) {
		super(account);
	}

	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
		answer(callback);
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> cls, int resultType) {
		answer(callback);
	}
}
