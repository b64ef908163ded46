package com.config;

import com.evlelor.weibo.share.Constants;

/**
 * The app's Tencent Weibo keys, as the OAuth v1 login (TencentActivity) reads them; the same keys as
 * com.evlelor.weibo.share.Constants.
 */
public class AppConfig {
	public static final String appKey = Constants.TENCENT_WEIBO_CONSUME_KEY;
	public static final String appSecret = Constants.TENCENT_WEIBO_CONSUME_SECRET;
	public static final String callbackUrl = Constants.TENCENT_WEIBO_AUTH_CALLBACK;
}
