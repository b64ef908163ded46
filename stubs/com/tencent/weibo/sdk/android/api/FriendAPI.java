// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the friendship API (follow a user); requests answer as BaseAPI says.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class FriendAPI extends BaseAPI {
	public FriendAPI(AccountModel account) {
		super(account);
	}

	public void addFriend(Context context, String format, String name, String fopenids, HttpCallback callback,
			Class<?> cls, int resultType) {
		answer(callback);
	}
}
