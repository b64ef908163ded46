// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): base of the media objects of a message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
	public String title;
}
