/*
 * Constants shared by the SDK wrappers: WeChat and Xiaomi app ids, the Xiaomi OAuth redirect URL,
 * a Tencent offer id, pay return codes and an Alipay seller.
 */
package com.fennotia.sdk;

public class SDKConfig {

	
	public static final String WX_APP_ID	= "YOUR_WX_APP_ID";
	
	public static final long MI_APP_ID	= 2882303761517127568l;
	
	public static final String MI_REDIRECT_URL	= "http://oauth.redirect.example";

	public static final String TENCENT_OFFERID = "YOUR_TENCENT_OFFER_ID";

	/**
	 * Pay return codes: 1 success, 0 error, 2 cancelled, 3 last.
	 */
	public static final int PayReturnType_OK 		= 1;
	public static final int PayReturnType_Error 	= 0;
	public static final int PayReturnType_cancle 	= 2;
	public static final int PayReturnType_last		= 3;
	
	public static final String ALIPAY_SELLER = "payments@seller.example";
}
