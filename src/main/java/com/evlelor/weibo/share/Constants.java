package com.evlelor.weibo.share;

/**
 * Keys of the app on the Tencent Weibo open platform, and the WeChat share that WeixinShare.shareWX
 * is about to send (its type, content type and book id).
 */
public class Constants {

	/** Redirect address registered for the app's Tencent Weibo login page. */
	public static final String TENCENT_WEIBO_AUTH_CALLBACK = "http://oauth.redirect.example";

	/** App key from the Tencent Weibo open platform, written as a decimal number (0 until registered). */
	public static final String TENCENT_WEIBO_CONSUME_KEY = "0";

	/** App secret from the Tencent Weibo open platform. */
	public static final String TENCENT_WEIBO_CONSUME_SECRET = "YOUR_TENCENT_WEIBO_APP_SECRET";

	/** 1 = WeChat friend (session), 2 = WeChat timeline. */
	public static int share_type;

	/** 1 = a book, 2 = the app. */
	public static int share_content_type;

	/** Bid of the shared book, -1 for none. */
	public static int share_book_id = -1;
}
