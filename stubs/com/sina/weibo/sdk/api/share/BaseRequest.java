// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): base of a request to the Weibo client.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
