// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): a text-and-image message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
