/*
 * Turns each raw server response into the result a waiting caller expects, and relays login and
 * reward notices to preferences and broadcasts. A network task calls onConnectionRecieveData with
 * the response text and a numeric type. The switch picks the parser for that type and puts the
 * result in a Message, as msg.obj, as arg1, or in its Bundle under a URLConfig string used as the
 * key. It then reports through ICallBack.setData followed by setFinished. Failures go to
 * setFinished(false) or to onConnectionError, and after every response the context and callback
 * are cleared, so one instance serves one response.
 */
package com.renrilia.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.renrilia.constant.JsonUtility;
import com.renrilia.util.AppUtils;
import com.renrilia.db.PreferenceManager;
import com.renrilia.bean.Category;
import com.renrilia.bean.IncentRecord;
import com.renrilia.bean.Incentive;
import com.renrilia.bean.KidBook;
import com.renrilia.bean.Login;
import com.renrilia.bean.Order;
import com.renrilia.bean.PayRecord;
import com.renrilia.bean.ReadRecord;
import com.renrilia.bean.ExchangeRecord;
import com.renrilia.bean.VipInfo;
import com.renrilia.listener.ICallBack;
import com.renrilia.listener.NetListener;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 处理服务器返回的数据并通过回调接口通知结果
 */
public class NetTaskModel implements NetListener {
	// 上下文对象
	Context mContext;
	// 回调接口
	ICallBack mCallback;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param callback 回调接口
	 */
	public NetTaskModel(Context context, ICallBack callback){
		mContext = context;
		mCallback = callback;
	}
	
	/**
	 * 清除Model里使用的Context和回调函数
	 */
	public void clear(){
		// Runs after every handled response and on a reported error; afterwards getContext returns
		// null and results no longer reach the old callback, and a handler that needs the context,
		// such as type 4 or 11, needs setContext first.
		mContext = null;
		mCallback = null;
	}
	
	/**
	 * 不做任何事
	 */
	public void threadState(String status) {
		
	}

	@Override
	public Context getContext() {
		// Returns null once clear has run.
		return mContext;
	}
	
	/**
	 * 设置Context
	 * @param context
	 */
	public void setContext(Context context){
		mContext = context;
	}

	@Override
	public void remindLogin(String QQUin, String skey) {
		// Mode 0 is private; only the uin is saved, under the LOGIN_ISLOGIN key, and skey is not
		// stored.
		SharedPreferences currentLoginQQPreferences = mContext.getSharedPreferences("CURRENT_LOGIN_QQ", 0);
		SharedPreferences.Editor editor = currentLoginQQPreferences.edit();
		editor.putString("LOGIN_ISLOGIN", QQUin);
		editor.commit();
	}
	@Override
	public void remindIncentive(Incentive[] incentList) {
		// Sends one broadcast per incentive, each carrying a single Incentive under the incentive
		// extra, so a receiver for this action gets as many intents as the array has entries; an
		// empty array sends nothing.
		for(int i=0; i<incentList.length; i++){
			String dialogMsg = "";
			dialogMsg += " 获得经验值 +"+incentList[i].getExp();
			dialogMsg += " 获得虚拟币 +"+incentList[i].getVC();
			List<Incentive> list = new ArrayList<Incentive>();
			Intent intent = new Intent();
			intent.setAction("receive.incentive.action.broadcast");
			intent.putExtra("incentive", incentList[i]);
			mContext.sendBroadcast(intent);
		}
		
	}
	
	@Override
	public void onConnectionError(Exception e) {
		// With no callback the error is dropped and the fields stay set; with one, the caller gets
		// the exception's toString text and the model is cleared at once.
		if(mCallback != null){
			mCallback.setError(e.toString());
			clear();
		}
	}
	
	@Override
	public void onConnectionRecieveData(String jsonstr, int type) {
		// Each type code selects one response format; a code with no case skips straight to the
		// final clear without calling the callback.
		switch(type){
		case 4:   // 即通知服务器用户的登录状态，同时获得分类目录的Hottags
			boolean isLogin = false;
				try {
					isLogin = JsonUtility.testSuccess(jsonstr);
					SharedPreferences sid = mContext.getSharedPreferences("SID_KEY", Context.MODE_PRIVATE);
					String sidKey = sid.getString("SID_KEY", null);
					// The SID is written only when the report succeeded and none is stored yet, so
					// the first SID received is kept and later ones are ignored.
					if(isLogin && sidKey==null){
						String s = JsonUtility.getSid(jsonstr);
						SharedPreferences.Editor editor = mContext.getSharedPreferences("SID_KEY", Context.MODE_PRIVATE).edit();
						editor.putString("SID_KEY", s);
						editor.commit();
					}
					
					if(mCallback != null){
						Message msg = new Message();
						// The result is a Boolean in the Bundle, keyed by the report URL string,
						// which the reader must use to fetch it.
						msg.getData().putSerializable(URLConfig.URL_Report, isLogin);
						mCallback.setData(msg);
						mCallback.setFinished(true);
					}
				}catch(JSONException e){
					onConnectionError(e);
				}
			break;
		
		case 1: //获得二级分类列表
			try {
				// A parse failure goes to onConnectionError, so the caller gets setError instead
				// of setFinished.
				Category[] categoryChilds = JsonUtility.ParseSubCategory(jsonstr);
				if(mCallback != null){
					Message msg = new Message();
					msg.getData().putSerializable(URLConfig.URL_SubCategory, categoryChilds);
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			}catch(JSONException e){
				onConnectionError(e);
			}
			break;
		case 2:                   //获得二级分类书籍列表
			try {
				KidBook[] books = JsonUtility.parseKidBooks(jsonstr);
				if(mCallback != null){
					Message msg = new Message();
					msg.getData().putSerializable(URLConfig.URL_CategoryBook, books);
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			}catch(JSONException e){
				onConnectionError(e);
			}
			break;
			
		case 3:                   //获得所有分类书籍列表
			Log.e("jsonstr", "jsonstrBook = " + jsonstr);
			try {
				KidBook[] books = JsonUtility.parseKidBooks(jsonstr);
				if(mCallback != null){
					Message msg = new Message();
					msg.getData().putSerializable(URLConfig.URL_AllCategoryBooks, books);
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			}catch(JSONException e){
				onConnectionError(e);
			}
			break;
		
		case 10:
			if(mCallback != null) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					// Only code 0 is parsed; if parseBookInfo returns null, neither setData nor
					// setFinished is called.
					if(json.getInt("code") == 0) {
						ReadRecord readRecord = JsonUtility.parseBookInfo(jsonstr);
						
						if(null != readRecord) {
							Message msg = new Message();
							msg.obj = readRecord;
							mCallback.setData(msg);
							mCallback.setFinished(true);
						}
					}else{
						mCallback.setFinished(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}
			break;
			
		case 14:	// 登录结果，交给登录回调
			try {
				JSONObject json = new JSONObject(jsonstr);
				Login login = new Login();
				// The code field is required, so a body without it ends in onConnectionError; the
				// other fields use opt lookups and become null, or 0 for is_vip, when absent.
				login.setCode(json.getInt(Login.code()));
				login.setUin(json.optString(Login.uin(), null));
				login.setLogin_sid(json.optString(Login.login_sid(), null));
				login.setPic_data(json.optString(Login.pic_data(), null));
				login.setNickname(json.optString(Login.nickname(), null));
				login.setUsid(json.optString(Login.usid(), null));
				login.setIs_vip(json.optInt(Login.is_vip()));
				login.setAvatar_url(json.optString("avatar_url", null));
				if(mCallback != null){
					Message msg = new Message();
					msg.obj = login;
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			}catch(JSONException e){
				onConnectionError(e);
			}
			break;
			
		case 15:
			AppUtils.log("TYPE_CRASH" + jsonstr);
			
			try {
				if (mCallback != null) {
					Message msg = new Message();
					JSONObject json = new JSONObject(jsonstr);
					// getString also accepts a numeric code and returns its text, so a code of 0
					// reaches the caller as "0" under the code key.
					String code = json.getString("code");
					msg.getData().putString("code", code);
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			} catch (JSONException e) {
				onConnectionError(e);
			}
			break;
			
		case 13:
			try {
				if (mCallback != null) {
					Message msg = new Message();
					JSONObject json = new JSONObject(jsonstr);
					// Handled exactly like type 15.
					String code = json.getString("code");
					msg.getData().putString("code", code);
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			} catch (JSONException e) {
				onConnectionError(e);
			}
			break;
		
		case 17:
			if(mCallback != null) {
				// The body is not inspected; any response counts as success.
				mCallback.setFinished(true);
			}
			break;
			
		case 16:
			if(mCallback != null) {
				try {
					// Success means code 0; any other code or an unparsable body reports false.
					if(new JSONObject(jsonstr).getInt("code") == 0) {
						mCallback.setFinished(true);
					}else{
						mCallback.setFinished(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}
			break;
			
		case 9:
			// The raw body is stored before the callback check, so it is saved even when no
			// callback is set.
			PreferenceManager.getInstance().setUserInfo(jsonstr);
			if(mCallback != null) {
				mCallback.setFinished(true);
			}
			break;
			
		case 18:
			if(mCallback != null) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					if(json.getInt("code") == 0) {
						IncentRecord incentrecord = JsonUtility.parseIncentive(jsonstr);
					
						if(null != incentrecord) {
							Message msg = new Message();
							msg.obj = incentrecord;
							mCallback.setData(msg);
							mCallback.setFinished(true);
						}
					}else{
						mCallback.setFinished(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}
			break;
			
		case 19:
			if((mCallback != null) ) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					
					// Codes 0, 1 and -1 all go to the parser, so the outcome has to be read from
					// the ExchangeRecord; any other code reports false.
					if((json.getInt("code") == 0) || (json.getInt("code") == 1) || (json.getInt("code") == -1))  {
						ExchangeRecord vcRecord = JsonUtility.parseExchangeInfo(jsonstr);
						
						if(null != vcRecord) {
							Message msg = new Message();
							msg.obj = vcRecord;
							mCallback.setData(msg);
							mCallback.setFinished(true);
						}
					}else{
						mCallback.setFinished(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}
			break;
			
		case 28:
			if((mCallback != null) ) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					json.toString();//调试用
					
					// As with types 10 and 18, a null parse result leaves the callback without any
					// call.
					if(json.getInt("code") == 0) {
						VipInfo vipInfo = JsonUtility.parseVipInfo(jsonstr);
						
						if(null != vipInfo) {
							Message msg = new Message();
							msg.obj = vipInfo;
							mCallback.setData(msg);
							mCallback.setFinished(true);
						}
					}else{
						mCallback.setFinished(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}
			break;
			
		case 27:	
			if((mCallback != null) ) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					json.toString();//调试用
					
					if(json.getInt("code") == 0) {
						PayRecord payRecord = JsonUtility.parsePayRecord(jsonstr);
						
						if(null != payRecord) {
							Message msg = new Message();
							msg.obj = payRecord;
							mCallback.setData(msg);
							mCallback.setFinished(true);
						}
					}else{
						mCallback.setFinished(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}			
			break;
			
		case 6:	
			if((mCallback != null) ) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					Message msg = new Message();
					// The code is boxed as an Integer in msg.obj; a body that cannot be parsed is
					// only printed and no callback method runs.
					msg.obj = json.getInt("code");
					mCallback.setData(msg);
					mCallback.setFinished(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}			
			break;
			
		case 20:
			if((mCallback != null) ) {
					Order byWay = new Order();
				try {
					JSONObject json = new JSONObject(jsonstr);

					//得到服务器返回的信息并封装到Order实体中
					
					byWay.setCode(json.getInt("code"));
					// Any missing field throws into the empty catch, so the callback gets nothing
					// for this response.
					byWay.setOrder(json.getString("tradeNo"));
					byWay.setTotalFee(json.getInt("totalFee"));
					Message msg = new Message();
					msg.obj = byWay;
					if(null != json) {
						mCallback.setData(msg);
						mCallback.setFinished(true);
					}else{
						mCallback.setFinished(false);
					}
				} catch (Exception e) {
				}
			}
			break;
			
		case 21:
			if((mCallback != null) ) { 
				Order alByWay = new Order();
				try {  
					JSONObject json = new JSONObject(jsonstr);   
					
					//得到服务器返回的信息并封装到Order实体中
					alByWay.setCode(json.getInt("code"));
					// Unlike type 20, totalFee is not read.
					alByWay.setOrder(json.getString("tradeNo"));
					
						Message msg = new Message();
						msg.obj = alByWay;
						mCallback.setData(msg);
						mCallback.setFinished(true); 
				} catch (Exception e) {
				}
			}
			break;
			
		case 23:
			try {
				KidBook book = JsonUtility.parseSingleBooks(jsonstr);
				if(mCallback != null){
					Message msg = new Message();
					msg.getData().putSerializable(URLConfig.URL_SingleBook, book);
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
			}catch(JSONException e){
				onConnectionError(e);
			}
			break;
			
		case 24:
			try {
				if(mCallback != null) {
					JSONObject json = new JSONObject(jsonstr);
					// Success needs ResultCode 200; the submit URL goes in msg.obj and 200 in
					// arg1.
					if(json.getInt("ResultCode") == 200) {
					String submitUrl = json.getString("SubmitUrl");
					
					Message msg = new Message();
					msg.obj = submitUrl;
					msg.arg1 = json.getInt("ResultCode");
					mCallback.setData(msg);
					mCallback.setFinished(true);
					}else{
						mCallback.setFinished(false);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(mCallback != null) {
					mCallback.setFinished(false);
				}
			}
			break;
		
		case 25:
			if(mCallback != null) {
				try {
					String submitUrl = null;
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(new StringReader(jsonstr));

					int eventType = parser.getEventType();
					// Walks every start tag; if SubmitUrl appears more than once the last text
					// wins, and an absent or empty value reports false.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String nodeName = parser.getName();
							if (nodeName.equals("SubmitUrl")) {
								submitUrl = parser.nextText();
							}
							break;
						}
						eventType = parser.next();
					}
					
					if(null != submitUrl && !submitUrl.equals("")) {
						Message msg = new Message();
						msg.obj = submitUrl;
						mCallback.setData(msg);
						mCallback.setFinished(true);
					}else{
						mCallback.setFinished(false);
					}
					
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
			
		case 30:
			if(mCallback != null) {
				try {
					String verifyUrl = null;
					// -1 marks a missing VerifType, so without that element the check below fails.
					int verifyType = -1;
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					XmlPullParser parser = factory.newPullParser();
					parser.setInput(new StringReader(jsonstr));

					int eventType = parser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String nodeName = parser.getName();
							if (nodeName.equals("VerifType")) {
								verifyType = Integer.parseInt(parser.nextText());
								Log.e("VerifType", "VerifType = " + verifyType);
							}else if(nodeName.equals("GetSMSVerifyCodeUrl")) {
								verifyUrl = parser.nextText();
								Log.e("url", "url = " + verifyUrl);
							}
							
							break;
						}
						eventType = parser.next();
					}
					
					// Only verify type 0 with a non-empty URL succeeds; for example VerifType 1
					// with a URL still reports false.
					if((verifyType == 0) && (null != verifyUrl) && !verifyUrl.equals("")) {
						Message msg = new Message();
						msg.arg1 = verifyType;
						msg.obj = verifyUrl;
						mCallback.setData(msg);
						mCallback.setFinished(true);
					}else{
						mCallback.setFinished(false);
					}
					
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
			
		case 29:
			if(mCallback != null) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					
					Message msg = new Message();
					msg.obj = json.getInt("code");
					mCallback.setData(msg);
					mCallback.setFinished(true);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			
		case 11:
			try {
				// Runs with the context before the callback check, so it happens even with no
				// callback; a JSONException here skips the update step.
				JsonUtility.chekckInfo(mContext, jsonstr);
				if(mCallback != null) {
					// msg stays null if chekckUpdate throws, so the callback can receive a null
					// Message followed by setFinished(true).
					Message msg = null;	
					try {
						 msg = JsonUtility.chekckUpdate(jsonstr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mCallback.setData(msg);
					mCallback.setFinished(true);
				}
				
			}catch(JSONException e){
				onConnectionError(e);
			}
			break;
			
		case 12:
			try {
				// Only success is reported; a failed test or a bad body calls nothing on the
				// callback.
				if(JsonUtility.testSuccess(jsonstr) && mCallback != null) {
					mCallback.setFinished(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case 26:
			if (mCallback != null) {
				try {
					JSONObject json = new JSONObject(jsonstr);
					json.toString();//调试用
					// Codes 0 and 3 both deliver the parsed books with the code in arg1, code 2
					// reports false, and any other code calls nothing.
					if ((json.getInt("code") == 0) ||json.getInt("code") == 3) {
						KidBook[] books = JsonUtility.parseSearchBooks(jsonstr);
						
						if (mCallback != null) {
							Message msg = new Message();
							msg.getData().putSerializable(URLConfig.URL_SearchBooks, books);
							msg.arg1 = json.getInt("code");
							mCallback.setData(msg);
							mCallback.setFinished(true);
						}
					
					}else if (json.getInt("code") == 2) {
						if (mCallback != null) {
							mCallback.setFinished(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mCallback.setFinished(false);
				}
			}
		
			break;
		}// end switch
		
		// 不管成功或失败都释放Context和回调
		clear();
	}
}
