/*
 * A one-shot worker thread that makes one HTTP request chosen by a type code and reports the
 * outcome to a NetListener. Callers set the parameters and the listener and then call start. run
 * chooses headers and turns the parameters into a UTF-8 body. makeRequest then sets the address
 * and method from the type, the request goes through Http.doRequest, and the entity is passed to
 * onFinish. onFinish reads the text, pulls any incentives_msg array out for remindIncentive and
 * delivers the text. Every failure goes through onError to the listener's onConnectionError.
 */
package com.renrilia.net;

import android.content.Context;
import android.util.Log;

import com.renrilia.bean.Incentive;
import com.renrilia.listener.NetListener;
import com.renrilia.util.AppUtils;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetTask extends Thread {
	/**
	 * makeRequest sets this for most types; only for the type whose case assigns no address does
	 * the value from setURL remain.
	 */
	protected String mUrl;
	private int mType;
	/**
	 * mParams becomes the request body bytes, while postParams is appended to the URL, and only
	 * for POST.
	 */
	private String mParams ="";
	private String postParams ="";

	protected byte[] mRequest;
	protected BasicHeader[] mHeaders;
	private String mContentType;
	private NetListener mListener;
	private Context mcontext;
	
	public final static int TYPE_SubCategory = 1;
	public final static int TYPE_CategoryBook = 2;
	public final static int TYPE_AllCategoryBooks = 3;
	public final static int TYPE_Report = 4;
	public final static int TYPE_DownloadReport = 5;
	public final static int TYPE_BuyKidBook = 6;
	public final static int TYPE_MyAccount = 7;
	public final static int TYPE_MyPayRecord = 8;
	public final static int TYPE_UserInfo = 9;
	public final static int TYPE_ReadRecord = 10;
	public final static int TYPE_CheckInfo = 11;
	public final static int TYPE_NewsReport = 12;
	public final static int TYPE_Feedback = 13;
	public final static int TYPE_LOGIN = 14;
	public final static int TYPE_CRASH = 15;
	public final static int TYPE_REGISTER = 16;
	public final static int TYPE_HEARTBEAT = 17;
	public final static int TYPE_INCENTIVERECORD = 18;
	public final static int TYPE_VCExchangeRecord = 19;
	public final static int TYPE_NewOrder = 20;
	public final static int TYPE_UpdateOrder = 21;
	public final static int TYPE_SingleBook = 23;
	public static final int TYPE_ChinaMobile = 24;
	public static final int TYPE_ChinaMobile_Pay = 25;
	public static final int TYPE_SearchBooks = 26;
	public static final int TYPE_RecommendedKeywords = 27;
	public static final int TYPE_StoreVipInfo = 28;
	public static final int TYPE_MATReward = 29;
	public static final int TYPE_NewChinaMobile = 30;
	
	/**
	 * @param type  网络请求类型
	 */
	public NetTask(int type) {
		mType = type;
	}
	/**
	 * @param type  网络请求类型
	 * @param params 请求参数
	 */
	public NetTask(int type,String params) {
		mType = type;
		this.postParams = params;
	}

	/**
	 * @param url 请求URL
	 */
	public void setURL(String url) {
		mUrl = url;
	}
	
	public void setURLParams(String params) {
		mParams = params;
	}
	/**
	 * Builds one Incentive per array entry. If any entry is not an object or lacks a key, the
	 * whole result is null rather than partly filled.
	 */
	private Incentive[] inventive(JSONArray incentives) {
		Incentive[] incentiveArray = null;
		Incentive incentive = null;
		try{
			incentiveArray = new Incentive[incentives.length()];
			for(int i=0;i<incentives.length();i++){
				incentive=new Incentive();
				JSONObject json = (JSONObject) incentives.get(i);
				incentive.setTaskID((json.getInt(Incentive.taskid())));
				incentive.setMsg((String) json.getString(Incentive.msg(true)));
				incentive.setType((json.getInt(Incentive.type())));
				incentive.setExp((String) json.getString(Incentive.exp()));
				incentive.setVC((String) json.getString(Incentive.vc()));
				incentiveArray[i]=incentive;
			}
		}catch (Exception e) {
			e.printStackTrace();
			incentiveArray = null;
		}
		return incentiveArray;
	}

	/**
	 * Returns the HTTP method, GET by default, and sets mUrl as a side effect. Some cases also
	 * replace the headers run chose with the post headers. A type with no case leaves mUrl as it
	 * was.
	 */
	protected String makeRequest(int type) {
		String request = "GET";
		switch (type) {
		case TYPE_SubCategory:
			mUrl = URLConfig.URL_SubCategory;
			break;
		case TYPE_CategoryBook:
			mUrl = URLConfig.URL_CategoryBook;
			break;
		case TYPE_AllCategoryBooks:
			mUrl = URLConfig.URL_AllCategoryBooks;
			break;
		case TYPE_Report:
			mUrl = URLConfig.URL_Report;
			request = "POST";
			break;
		case TYPE_DownloadReport:
			mUrl = URLConfig.URL_DownloadReport;
			break;
		case TYPE_BuyKidBook:
			mUrl = URLConfig.URL_BuyKidBook;
			break;
		case TYPE_MyAccount:
			mUrl = URLConfig.URL_MyAccount;
			break;
		case TYPE_MyPayRecord:
			mUrl = URLConfig.URL_MyPayRecord;
			break;
		case TYPE_UserInfo:
			mUrl = URLConfig.URL_UserInfo;
			break;
		case TYPE_ReadRecord:
			mUrl = URLConfig.URL_ReadRecord;
			break;
		case TYPE_CheckInfo:
			mUrl = URLConfig.URL_CheckInfo;
			break;
		case TYPE_NewsReport:
			mUrl = URLConfig.URL_NewsReport;
			request = "POST";
			break;
		case TYPE_Feedback:
			mUrl = URLConfig.URL_Feedback;
			// Uses mcontext, which run has already taken from the listener.
			mHeaders = AppUtils.getPostHeaders(mcontext);
			request ="POST";
			break;
		case TYPE_LOGIN:
			mUrl = URLConfig.LOGIN_URL;
			request = "GET";
			break;
		case TYPE_CRASH:
			mUrl = URLConfig.URL_CRASH_REPORT;
			mHeaders = AppUtils.getPostHeaders(mcontext);
			request = "POST";
			break;
		case TYPE_REGISTER:
			mUrl = URLConfig.URL_Register;
			request = "GET";
			break;
		case TYPE_HEARTBEAT:
			mUrl = URLConfig.URL_Heartbeat;
			break;
		case TYPE_INCENTIVERECORD:
			mUrl = URLConfig.URL_IncentiveRecord;
			break;
		case TYPE_VCExchangeRecord:
			mUrl = URLConfig.URL_VCExchangeRecord;
			break;
		case TYPE_NewOrder:
			mUrl = URLConfig.URL_NewOrder;
			mHeaders = AppUtils.getPostHeaders(mcontext);
			request ="POST";
			break;
		case TYPE_UpdateOrder:
			mUrl = URLConfig.URL_UpdateOrder;
			mHeaders = AppUtils.getPostHeaders(mcontext);
			request ="POST";
			break;
		case TYPE_SingleBook:
			mUrl = URLConfig.URL_SingleBook;
			break;
		case TYPE_ChinaMobile:
			mUrl = "http://s.reader-pay.example/rdoInterface/reqPayMes.php";
			request = "GET";
			break;
		// Sets no address, so mUrl must come from setURL.
		case TYPE_ChinaMobile_Pay:
			request ="GET";
			break;
		case TYPE_SearchBooks:
			mUrl = URLConfig.URL_SearchBooks;
			mHeaders = AppUtils.getPostHeaders(mcontext);
			request ="POST";
			break;
		case TYPE_RecommendedKeywords:
			mUrl = URLConfig.URL_RecommendedKeywords;
			request = "GET";
			break;
		case TYPE_StoreVipInfo:
			mUrl = URLConfig.URL_StroeVipInfo;
			request = "GET";
			break;
		case TYPE_MATReward:
			mUrl = URLConfig.URL_MATReward;
			request = "GET";
			break;
		case TYPE_NewChinaMobile:
			mUrl = "http://wap.cmread.com/rdo/order";
			request = "GET";
			break;
			
		}
		
		return request;
	}

	protected void onError(Exception e) {
		Log.e("NetTask", "Exception:" + e);

		if (mListener != null)
			mListener.onConnectionError(e);
	}

	protected void onFinish(HttpEntity response) {
		Log.d("NetTask", "onFinish" + mType);
		String result;
		try {
			result = EntityUtils.toString(response, "utf-8");
			
			// Replies from this fixed address are passed on as raw text; every other reply must
			// parse as a JSON object, or onError is called.
			if(mUrl.contains("http://wap.cmread.com/rdo/order")){
				if (mListener != null) {
					mListener.onConnectionRecieveData(result, mType);
				} else
					onError(new Exception("NetListener is null"));
			}else{
				JSONObject obj = new JSONObject(result);
				String incentivesStr = obj.optString("incentives_msg");
				AppUtils.log("incentives_msg=="+incentivesStr+"       "+result);
				
				JSONArray incentives = null;
				// Parsing is skipped when the key is missing (optString gives "") or holds the
				// text "null".
				if(!incentivesStr.equals("")&&incentivesStr!=null && !incentivesStr.equals("null")){
					incentives = new JSONArray(incentivesStr);
				}
				
				if (mListener != null) {
					if(incentives != null&&incentives.length()>0){
						// remindIncentive is called before the data callback. If building the
						// array fails, it is skipped, but the data is still delivered.
						Incentive[] incentiveArray = inventive(incentives);
						if(incentiveArray != null){
							mListener.remindIncentive(incentiveArray);
						}
						mListener.onConnectionRecieveData(result, mType);
					}else{
						Log.d("NetTask", "EntityUtils.toString finish ");
						mListener.onConnectionRecieveData(result, mType);
					}
				} else
					onError(new Exception("NetListener is null"));
			}
		} catch (Exception e) {
			onError(e);
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		// The context comes from the listener, so setNetListener must be called before start.
		// Without a listener, mcontext is null and onFinish reports "NetListener is null" only
		// after the request.
		if (mListener != null) {
			mcontext = mListener.getContext();
		}
		if(mType == TYPE_LOGIN){
			mHeaders = AppUtils.getLoginHeaders(mcontext);
		}else{
			mHeaders = AppUtils.getDefaultHeaders(mcontext);
		}
		String method = "GET";
		try {
			// Empty params leave mRequest null, so no body bytes are sent.
			if (mParams != null && !"".equals(mParams)) {
				mRequest = mParams.getBytes("UTF-8");
			}
			method = makeRequest(mType);
			if("POST".equals(method)){
				if(postParams != null && !"".equals(postParams)){
					// postParams is appended as it stands, with no separator added.
					mUrl +=postParams;
				}
			}
			Log.d("NetTask", method+mRequest+mUrl+mHeaders+mContentType+mcontext);
			onFinish(Http.doRequest(mUrl, mRequest, method, mHeaders,
					mContentType, mcontext, mListener));
		} catch (HttpResponseException e) {
			onError(e);
			e.printStackTrace();
		} catch (IOException e) {
			onError(e);
			e.printStackTrace();
		
		} catch (Exception e) {
			onError(e);
			e.printStackTrace();
		}

	}

	public void setNetListener(NetListener l) {
		mListener = l;
	}
}
