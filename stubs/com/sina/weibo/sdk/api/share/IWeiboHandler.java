// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): receivers of the Weibo client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
