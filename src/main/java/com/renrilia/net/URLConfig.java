/*
 * Holds the server base addresses and the full endpoint URLs built from them. The three
 * configurable bases read the same system property, so setting it points the API, login and pay
 * servers at one host; without it each keeps its own default. The endpoint strings are computed
 * once when the class loads, so assigning CURRENT_URL or PAY_CURRENT_URL afterwards does not
 * change them.
 */
package com.renrilia.net;

public class URLConfig {
	
	private static final String MY_SERVER_URL = "http://dev-server.example";
	public static String TEST_SERVER_URL = System.getProperty("kids.server.url", "http://api-server.example");
	public static String LOGIN_SERVER_URL = System.getProperty("kids.server.url", "http://login-server.example");
	public static String PAY_SERVER_URL = System.getProperty("kids.server.url", "http://pay-server.example");
	public static String CURRENT_URL = URLConfig.TEST_SERVER_URL;
	public static String PAY_CURRENT_URL = URLConfig.PAY_SERVER_URL;
	
	
	public static final String URL_ChinaMobilePay = "http://pay-gateway.example/rdoInterface/submitUrl.php";
	public static final String URL_ChinaMobileVerify = "http://pay-gateway.example/rdoInterface/reqPayMes.php";
	public static final String SERVER_ChinaMobilePay = "http://pay-gateway.example";
	public static final String URL_NewChinaMobilePay = "http://wap.cmread.com/rdo/order";
	
	/**
	 * The sub-category, category-books, all-books, report, single-book and search URLs also serve
	 * as Bundle keys in NetTaskModel, so editing one changes the key the reader must use as well.
	 */
	public static final String URL_SubCategory = CURRENT_URL+"/kidbook/getsubcategory";
	public static final String URL_CategoryBook = CURRENT_URL+"/kidbook/getcategorybooks";
	public static final String URL_AllCategoryBooks = CURRENT_URL+"/kidbook/getallcategorybooks";
	public static final String URL_Report = CURRENT_URL+"/kidbook/report"; //登录
	public static final String URL_DownloadReport = CURRENT_URL+"/kidbook/downloadReport";
	public static final String URL_BuyKidBook = CURRENT_URL+"/kidbook/paymentReport"; //支付书籍
	public static final String URL_MyAccount = CURRENT_URL+"/myCenter/myAccount"; //账户信息
	public static final String URL_MyPayRecord = CURRENT_URL+"/myCenter/myPayRecord"; //充值记录
	public static final String URL_UserInfo = CURRENT_URL+"/myCenter/userInfo"; //更新用户年龄和性别
	public static final String URL_ReadRecord = CURRENT_URL+"/myCenter/readRecord"; //获取阅读记录
	public static final String URL_CheckInfo = CURRENT_URL+"/info/checkInfo"; //检测新书和最新版本
	public static final String URL_Register = CURRENT_URL+"/myCenter/register";
	public static final String URL_Heartbeat = CURRENT_URL+"/myCenter/heartbeat"; //心跳接口
	public static final String URL_IncentiveRecord = CURRENT_URL+"/myCenter/incentiveRecord"; //领取阅读激励接口
	
	public static final String URL_NewsReport = CURRENT_URL+"/info/statReport"; //手机新闻统计上报
	
	/**
	 * The two order endpoints use the pay base; login uses the login base, and every other
	 * endpoint built here uses the API base.
	 */
	public static final String URL_NewOrder = PAY_CURRENT_URL+"/kidpay/newOrder"; //预生成订单
	public static final String URL_UpdateOrder = PAY_CURRENT_URL+"/kidpay/updateOrder"; //新更新订单
	public static final String URL_AliNotify = CURRENT_URL+"/kidpay/aliNotify";
	public static final String URL_Feedback = CURRENT_URL+"/feedback";
	public static final String URL_CRASH_REPORT = CURRENT_URL+"/info/crushReport"; //崩溃信息上传
	public static final String URL_VCExchangeRecord = CURRENT_URL+"/myCenter/allPayRecord";	// 虚拟币兑换记录
	public static final String LOGIN_URL = LOGIN_SERVER_URL+"/login";
	public static final String URL_SingleBook = CURRENT_URL+"/kidbook/getSingleBook"; //单本书籍
	public static final String URL_SearchBooks = CURRENT_URL+"/search/searchBooks"; //search书籍
	public static final String URL_RecommendedKeywords = CURRENT_URL+"/search/getRecommendedKeywords";
	public static final String URL_StroeVipInfo = CURRENT_URL+"/myCenter/vipitems";
	public static final String URL_MATReward = CURRENT_URL+"/info/checkmta";
	
	
}
