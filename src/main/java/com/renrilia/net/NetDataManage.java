/*
 * Static entry points that each start one background request. Every method builds a NetTask with a
 * type code, may set a parameter string, attaches a NetTaskModel built from the context and
 * callback, and calls start. Each call returns at once, and results reach the callback later
 * through that listener. The parameter string becomes the UTF-8 byte array that NetTask hands to
 * Http.doRequest, so callers that pass a whole string must build it themselves, for example
 * key=value pairs joined by &.
 */
package com.renrilia.net;

import android.content.Context;
import android.util.Log;

import com.renrilia.listener.ICallBack;
import com.renrilia.listener.NetListener;
import com.renrilia.util.AppUtils;

public class NetDataManage {

	/**
	 * Sends only the task id; for example, taskID 5 gives "taskid=5".
	 */
	public static void HeartBeat(Context context,ICallBack callback,int taskID) 
	{
		NetTask task = new NetTask(NetTask.TYPE_HEARTBEAT);
		task.setURLParams("taskid="+taskID);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}

	/**
	 * Adds the book id; for example, taskID 5 and bookId 12 give "taskid=5&bid=12".
	 */
	public static void HeartBeat(Context context,ICallBack callback,int taskID,int bookId) 
	{
		NetTask task = new NetTask(NetTask.TYPE_HEARTBEAT);
		task.setURLParams("taskid="+taskID+"&bid="+bookId);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}

	/**
	 * The int overload sends the book id with a fixed type of 1; for example, 7 gives
	 * "bid=7&type=1".
	 */
	public static void BuyKidBook(Context context,ICallBack callback,int bookId) {

		NetTask task = new NetTask(NetTask.TYPE_BuyKidBook);
		task.setURLParams("bid="+bookId+"&type="+1);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	
	}
	/**
	 * The String overload uses the same task type but sends the value under tradeNo instead of
	 * bid.
	 */
	public static void BuyKidBook(Context context,ICallBack callback,String bookId) {

		NetTask task = new NetTask(NetTask.TYPE_BuyKidBook);
		task.setURLParams("tradeNo="+bookId);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	
	}

	/**
	 * The token is sent under the key clientid.
	 */
	public static void MyPayRecord(Context context, ICallBack callback, String libToken) {
		NetTask task = new NetTask(NetTask.TYPE_MyPayRecord);
		task.setURLParams("clientid="+libToken);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}

	/**
	 * No parameters are set, so mParams stays empty and NetTask builds no request bytes.
	 */
	public static void MyAccount(Context context, ICallBack callback) {
		
		NetTask task = new NetTask(NetTask.TYPE_MyAccount);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}

	public static void UserInfo(Context context, ICallBack callback) {
		
		NetTask task = new NetTask(NetTask.TYPE_UserInfo);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}
	
	/**
	 * When isAll is false, "s=1" is added; when it is true, the request is the same as the
	 * two-argument UserInfo.
	 */
	public static void UserInfo(Context context, ICallBack callback,boolean isAll) {
		
		NetTask task = new NetTask(NetTask.TYPE_UserInfo);
		if(!isAll){
			task.setURLParams("s=1");
		}
	
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}


	/**
	 * bid is passed through as it stands, so the caller supplies the complete parameter string.
	 */
	public static void ReadRecord(Context context, ICallBack callback, String bid) {
		NetTask task = new NetTask(NetTask.TYPE_ReadRecord);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(bid);
		task.setNetListener(listener);
		task.start();
		
	}

	public static void IncentiveRecord(Context context,
			ICallBack callback, String entityUtils) {
		NetTask task = new NetTask(NetTask.TYPE_INCENTIVERECORD);
		task.setURLParams(entityUtils);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}

	public static void VCExchangeRecord(Context context,
			ICallBack callback, String entityUtils) {
		NetTask task = new NetTask(NetTask.TYPE_VCExchangeRecord);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(entityUtils);
		task.setNetListener(listener);
		task.start();
		
	}

	public static void CheckInfo(Context context, ICallBack callback) {
		NetTask task = new NetTask(NetTask.TYPE_CheckInfo);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	/**
	 * Here url is the parameter string, not an address; makeRequest sends this type as POST.
	 */
	public static void NewsReport(Context context, ICallBack callback, String url) {
		
		AppUtils.log("NewsReport --------------  log = "+url);

		NetTask task = new NetTask(NetTask.TYPE_NewsReport);	
		task.setURLParams(url);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}

	/**
	 * Feedback is sent as POST with the post headers; the log line runs after start, so it may
	 * appear while the request is already in flight.
	 */
	public static void NewsFeedback(Context context, ICallBack callback, String string) {
		NetTask task = new NetTask(NetTask.TYPE_Feedback);
		task.setURLParams(string);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		Log.i("MAINSCREEN", "feedback："+string);
		
		
	}

	/**
	 * The id is sent under the key cid; for example, "4" gives "cid=4".
	 */
	public static void GetSubCategory(Context context,
			ICallBack callback, String id) {
		NetTask task = new NetTask(NetTask.TYPE_SubCategory);
		task.setURLParams("cid="+id);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	/**
	 * The id is logged, then sent under the key bid.
	 */
	public static void GetSingleBooks(Context context,
			ICallBack callback, String id) {
		AppUtils.log("GetSingleBooks bid = "+id);

		NetTask task = new NetTask(NetTask.TYPE_SingleBook);
		task.setURLParams("bid="+id);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	/**
	 * Shares the download-report type with DownloadReport but adds newsid; for example, 3 and "n1"
	 * give "bid=3&newsid=n1".
	 */
	public static void DownloadReportAD(Context context, ICallBack callback, int id, String newsId) {

		NetTask task = new NetTask(NetTask.TYPE_DownloadReport);
		task.setURLParams("bid="+id+"&newsid="+newsId);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	public static void DownloadReport(Context context, ICallBack callback, String id) {

		NetTask task = new NetTask(NetTask.TYPE_DownloadReport);
		task.setURLParams("bid="+id);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	/**
	 * Report requests go out as POST with the caller's parameter string.
	 */
	public static void GetReport(Context context, ICallBack callback, String url) {
		NetTask task = new NetTask(NetTask.TYPE_Report);
		task.setURLParams(url);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	public static void GetCategoryBook(Context context, ICallBack callback, String id) {
		NetTask task = new NetTask(NetTask.TYPE_CategoryBook);
		task.setURLParams("cid="+id);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	
	/**
	 * Same "cid=" form as GetCategoryBook, but with the all-category-books type.
	 */
	public static void GetAllCategoryBooks(Context context,
			ICallBack callback, String id) {
		AppUtils.log("GetAllCategoryBooks id = "+id);
		NetTask task = new NetTask(NetTask.TYPE_AllCategoryBooks);
		task.setURLParams("cid="+id);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
	}

	/**
	 * Search is sent as POST with the post headers.
	 */
	public static void Searchbooks(Context context,
			ICallBack callback, String paramString) {
		
		NetTask task = new NetTask(NetTask.TYPE_SearchBooks);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(paramString);
		task.setNetListener(listener);
		task.start();
		
	}

	/**
	 * The crash text is sent as POST and logged under the same tag and "feedback" label as
	 * NewsFeedback.
	 */
	public static void crash_report(Context context,
			ICallBack callback, String string) {
		
		NetTask task = new NetTask(NetTask.TYPE_CRASH);
		task.setURLParams(string);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		Log.i("MAINSCREEN", "feedback："+string);
		
	}

	public static void UpdateOrder(Context context,
			ICallBack callback, String paramString) {
		NetTask task = new NetTask(NetTask.TYPE_UpdateOrder);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(paramString);
		task.setNetListener(listener);
		task.start();
		
	}

	public static void UserRegister(Context context,
			ICallBack callback, String paramString) {
		NetTask task = new NetTask(NetTask.TYPE_REGISTER);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(paramString);
		task.setNetListener(listener);
		task.start();
		
	}

	/**
	 * Uses the heartbeat type, so the caller's string goes to the same address as HeartBeat.
	 */
	public static void UpdateIncentive(Context context,
			ICallBack callback, String paramString) {
		NetTask task = new NetTask(NetTask.TYPE_HEARTBEAT);
		task.setURLParams(paramString);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}

	/**
	 * A new order is sent as POST with the post headers.
	 */
	public static void PayOrder(Context context,
			ICallBack callback, String paramString) {
		NetTask task = new NetTask(NetTask.TYPE_NewOrder);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(paramString);
		task.setNetListener(listener);
		task.start();
		
	}
	/**
	 * This is the one caller of setURL: makeRequest gives this type no address, so the url
	 * argument is what gets requested, using GET.
	 */
	public static void PayChinaMobilePay(Context context, ICallBack callback, String paramString, String url) {
		NetTask task = new NetTask(NetTask.TYPE_ChinaMobile_Pay);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURL(url);
		task.setNetListener(listener);
		task.start();
		
	}
	/**
	 * makeRequest sends this type to a fixed address, and onFinish passes that reply to the
	 * listener as raw text without JSON parsing.
	 */
	public static void PayChinaMobileVerify(Context context, ICallBack callback, String paramString) {
		NetTask task = new NetTask(NetTask.TYPE_NewChinaMobile);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(paramString);
		task.setNetListener(listener);
		task.start();
		
	}

	/**
	 * run picks login headers instead of the default headers for this type only.
	 */
	public static void Login(Context context,
			ICallBack callback, String paramString) {
		NetTask task = new NetTask(NetTask.TYPE_LOGIN);
		NetListener listener = new NetTaskModel(context, callback);
		task.setURLParams(paramString);
		task.setNetListener(listener);
		task.start();
	}

	public static void getRecommendedKeywords(Context context,
			ICallBack callback) {
			
		NetTask task = new NetTask(NetTask.TYPE_RecommendedKeywords);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	/**
	 * No parameters; the address comes entirely from makeRequest.
	 */
	public static void getStroeVipInfo(Context context,
			ICallBack callback) {
			
		NetTask task = new NetTask(NetTask.TYPE_StoreVipInfo);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	/**
	 * Here url is the parameter string, not an address.
	 */
	public static void getMATReward(Context context,
			ICallBack callback,String url) {
			
		NetTask task = new NetTask(NetTask.TYPE_MATReward);
		task.setURLParams(url);
		task.setNetListener(new NetTaskModel(context, callback));
		task.start();
		
	}
	

}
