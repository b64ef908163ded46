// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): a single-object message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
