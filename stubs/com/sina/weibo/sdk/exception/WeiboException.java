// Stand-in for the Sina Weibo Android SDK (com.sina.weibo.sdk): its exception.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
