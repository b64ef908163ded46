/*
 * Pays for a book through a login plugin and a payment plugin, then queues the book for download.
 * onCreate reads the saved user name, password and key from preferences and the book, pay type,
 * order number and amount from the intent. It then binds the payment service and starts a login at
 * once. onLoginResult stores the returned key, turns it into account parameters and calls
 * saveGameCoins, which opens the purchase with the launcher icon as image bytes. The callback,
 * handler and result listener are built with this activity, addBookToShelf marks the book paid and
 * queues it, and onDestroy unbinds the service.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.bean.Order;
import com.renrilia.listener.DataCallback;
import com.renrilia.db.DBManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.renrilia.view.TextPromptDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class KidsTencentPayNewActivity extends Activity {

	String orderNo;
	String username;
	private String password;
	private ConnectivityManager connectivityManager;
	private String openId = "";
	private String accessToken = "";
	private String uinKey = "";
	private String skeyKey = "";
	private String saveType = "";
	private String itemValue = "";
	private String appInfo = "";
	private String pfKeyName = "";
	private String zoneType = "";
	private String payTag = "";

	private int iconResId = 0;
	private String skeyCache = "";
	private oicq.wlogin_sdk.request.c loginManager = null;
	private WloginLastLoginInfo lastLoginInfo = null;
	private String loginType = "1";
	/**
	 * Passed with every login call in startLogin; one branch also passes it in the password
	 * position.
	 */
	private long appId = 780037704;
	UnipayPlugAPI unipayApi = null;

	int payType;
	String pendingTag;
	private KidBook book;
	Order order;
	Context appContext;


	/**
	 * Built with the object, so it already exists when initLogin registers it.
	 */
	oicq.wlogin_sdk.request.f loginListener = new LoginCallbackHandler(this);


	 int retryCount = 0;


	/**
	 * Two lowercase hex digits per byte: a negative byte gets 256 added, so -1 becomes 255 and
	 * prints "ff", and values below 16 get a leading zero, so 10 prints "0a". Null or empty input
	 * returns null, not an empty string.
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder("");
		int digital;

		if ( (bytes == null) || (bytes.length <= 0) )
			return null;

		for (int i = 0; i < bytes.length; i++) {

			digital = bytes[i];
			if (digital < 0) {
				digital += 256;
			}
			if (digital < 16){
				md5str.append("0");
			}
			md5str.append(Integer.toHexString(digital));
		}

		return md5str.toString();

	}

	/**
	 * Fills the values saveGameCoins passes in order to SaveGameCoinsWithNum; onLoginResult hands
	 * in the account and the login key, so the key serves as the access token, while the other six
	 * values are constants.
	 */
	private void setAccountInfo(String openId, String accessToken) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.uinKey = "uin"; // uin 键名
		this.skeyKey = "skey";// skey 键名
		this.saveType = "1";
		this.appInfo = "desktop_m_qq-2001-android-2011-xxxx ";
		this.pfKeyName = "pfKey";
		this.zoneType = "common";
	}

	/**
	 * Picks one of three calls that differ only in the third argument. When the first check is
	 * true and both a previous login record and a saved signature exist, it passes an empty
	 * string. When the check is true otherwise, it passes the stored password, and when it is
	 * false, it passes appId. Each path shows a short waiting toast.
	 */
	private void startLogin() {

		WUserSigInfo userSigInfo = new WUserSigInfo();
		WloginLastLoginInfo lastAppLoginInfo = loginManager.a();
		boolean isNeedVericode = loginManager.a(username, appId);
			if (isNeedVericode) { // 需要验证码

				userSigInfo._userPasswdSig = loginManager.b(username, appId);

				if(lastAppLoginInfo != null && userSigInfo._userPasswdSig != null) {

					loginManager.a(username, appId, "",
							userSigInfo, 0);
					Toast.makeText(KidsTencentPayNewActivity.this, "请稍等...请稍等...保存密码登录...", 0).show();
				} else {
					loginManager.a(username, appId, password,
							userSigInfo, 0);
					Toast.makeText(KidsTencentPayNewActivity.this, "请稍等...,正在验证...", 0).show();
				}
			} else {
				loginManager.a(username, appId, appId, userSigInfo, 0);
				Toast.makeText(KidsTencentPayNewActivity.this, "请稍等...正在更新票据...", 0).show();
			}


	}


	private void initUnipay(Context context) {
		// The callback is set before binding, and this bind is paired with the unbind in
		// onDestroy.
		unipayApi = new UnipayPlugAPI(this);
		unipayApi.setCallBack(unipayCallBack);// 设置回调，用于支付控件与用户交互
		unipayApi.bindUnipayService();// 绑定服务,在注册程序退出事件中须要解绑
	}

	IUnipayServiceCallBack.Stub unipayCallBack = new UnipayServiceCallback(this);

	/**
	 * Handler, payListener and unipayCallBack each receive this activity, so they can reach its
	 * package-private fields such as order, payType and pendingTag.
	 */
	Handler handler = new PayHandler(this);

	DataCallback payListener = new PayResultCallback(this);




	// 通过反射调用ConnectivityManager的无参方法
	@SuppressWarnings("unchecked")
	private boolean invokeConnectivityMethod(String methodName) {
		// Looks up a public no-argument method by name and returns its Boolean result; any lookup
		// or call failure is printed and yields false.
		final Class conmanClass = connectivityManager.getClass();
		conmanClass.getMethods();
		Boolean state = false;
		try {
			final Method getMobileDataEnabledMethod = conmanClass.getMethod(methodName);
			state = (Boolean) getMobileDataEnabledMethod.invoke(connectivityManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}



	/**
	 * Sets the release environment and offer id, then encodes the launcher icon as a full-quality
	 * PNG for the purchase screen. Types 1 and 2 both open the purchase with the amount taken from
	 * the intent, and any other payType launches nothing. A RemoteException from the bound service
	 * is only printed.
	 */
	public void saveGameCoins(String loginKey) {

		unipayApi.setEnv("release"); // 设置环境为正式环境

		unipayApi.setOfferId("YOUR_OFFER_ID");// 设置米大师平台分配的Offerid
		unipayApi.setLogEnable(true);
		iconResId = R.drawable.ic_launcher;
		Resources res = this.getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, iconResId);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] data = bos.toByteArray();
		try {
			if (payType == 1) {
			unipayApi.setNumVisible(false);
			// 保存游戏币使用带游戏币数量的接口
			unipayApi.SaveGameCoinsWithNum(openId, accessToken,
					uinKey, skeyKey, saveType, appInfo, pfKeyName, zoneType,
					itemValue, false, data);

			}else if (payType == 2) {

				unipayApi.setNumVisible(false);
				unipayApi.SaveGameCoinsWithNum(openId, accessToken,
						uinKey, skeyKey, saveType, appInfo, pfKeyName, zoneType,
						itemValue, false, data);

			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a long toast on appContext, so it relies on onCreate having set that field first.
	 */
	@SuppressLint("ShowToast")
	public void showLoginPrompt(String info, int statusCode) {
		WloginSimpleInfo wUserInfo = new WloginSimpleInfo();
		loginManager.a(info, wUserInfo);
		Toast.makeText(appContext, loginManager.b().c(), 1).show();
	}

	public void onLoginResult(String Account, WUserSigInfo loginSigInfo) {
		WloginSimpleInfo basicAppLoginInfo = new WloginSimpleInfo();
		loginManager.a(Account, basicAppLoginInfo);
		// The key bytes are decoded with the platform default charset before being used as the
		// access token.
		byte[] sKey = loginSigInfo._sKey;
		String skey = new String(sKey);
		bytesToHex(loginSigInfo._A2);
		this.setAccountInfo(Account, skey);
		// Saved in its own file under a key of the same name, which onCreate reads back as
		// skeyCache next time.
		SharedPreferences sPreference = getSharedPreferences("WTLOGIN_SKEY",
				MODE_PRIVATE);
		Editor editor = sPreference.edit();
		editor.putString("WTLOGIN_SKEY", skey + "");
		editor.commit();

		saveGameCoins(loginType);

	}







	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	public boolean isAppInForeground() {
		// True only when a running process named like this package has foreground importance; a
		// null process list counts as background.
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> procList = am
				.getRunningAppProcesses();
		if (procList != null) {
			for (ActivityManager.RunningAppProcessInfo info : procList) {
				if (info.processName.equals(packName)
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getIntent() != null) {
			// Each saved string sits in its own preference file whose key matches the file name,
			// and a missing value becomes an empty string.
			username = getSharedPreferences("WTLOGIN_USERNAME", MODE_PRIVATE)
					.getString("WTLOGIN_USERNAME", "");
			password = getSharedPreferences("WTLOGIN_PASSWORD", MODE_PRIVATE)
					.getString("WTLOGIN_PASSWORD", "");
			skeyCache = getSharedPreferences("WTLOGIN_SKEY", MODE_PRIVATE)
					.getString("WTLOGIN_SKEY", "");
			// Missing extras leave book, orderNo and itemValue null and payType 0, and with
			// payType 0 saveGameCoins launches nothing.
			book = (KidBook)getIntent().getSerializableExtra("book");
			payType = getIntent().getIntExtra("type", 0);
			orderNo = getIntent().getStringExtra("order");
			itemValue = getIntent().getStringExtra("value");
		}
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The payment API is created before the login starts because onLoginResult calls
		// saveGameCoins, which uses unipayApi.
		initUnipay(this);
		initLogin(this);
		appContext = this;
	}



	/**
	 * Copies the book's id, cover, URL, engine, title and press into a queue entry with priority 2
	 * that does not start on its own. A "bluepin" channel sends it to the book download manager
	 * with a book-bag prompt, and any other channel sends it to the song manager. The book is then
	 * saved as paid with xpaid 1, store screens get the update_book_store_content broadcast, and
	 * the download is reported.
	 */
	final void addBookToShelf() {
		DownBook item = new DownBook();
		item.setBookId(book.getBid());
		item.setType(0);
		item.setStatus(0);
		item.setFlag(0);

		item.setCover(book.getCover());
		item.setDownloadUrl(book.getDownloadurl());
		item.setEngine(book.getEngine());
		item.setTitle(book.getTitle());
		item.setPress(book.getPress());
		item.setPriority(2);
		item.setAutoStart(false);

		if("bluepin".equals(item.getChannel())) {
			DownLoadManager.getInstance().addBook(appContext, item);
			Log.i("MAINSCREEN", "提示：" + item.getTitle());
			TextPromptDialog dialog = new TextPromptDialog(appContext, "《" + item.getTitle() + "》已经添加到书包啦！", 0);
			dialog.showWhenEnabled();
		} else {
			TongyaoDownLoadManager.getInstance().addBook(appContext, item);
			TextPromptDialog dialog = new TextPromptDialog(appContext, "《" + item.getTitle() + "》已经添加到儿歌喷泉啦！", 0);
			dialog.showWhenEnabled();
		}

		book.setXpaid(1);
		DBManager.getInstance().updateBook(book);
		Intent intent = new Intent("update_book_store_content");
		appContext.sendBroadcast(intent);

		NetDataManage.DownloadReport(appContext, null, "" + item.getBookId());

	}

	public void initLogin(Context context) {
		loginManager = new oicq.wlogin_sdk.request.c(context);
		lastLoginInfo = loginManager.a();
		// The listener and timeout are registered before startLogin, so they are in place when the
		// login runs.
		loginManager.a(loginListener);
		loginManager.a(1800L); // 设置超时时间
		startLogin();
	}

	@Override
	protected void onDestroy() {
		// Unbinding before super matches the bind in initUnipay and releases the service
		// connection with the activity.
		unipayApi.unbindUnipayService();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A stop that leaves the app out of the foreground finishes this screen; a stop while the
		// app stays in front keeps it.
		if(isAppInForeground() == false) {
			finish();
		}

	}




}
