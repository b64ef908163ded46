// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): the callback of a request.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object object);
}
