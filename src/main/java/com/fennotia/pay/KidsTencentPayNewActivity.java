package com.fennotia.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.widget.Toast;

import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

public class KidsTencentPayNewActivity extends Activity {
	private Context activityContext;
	private String qqNumber;
    private String qqPwd;
    
	private String accountUin="";
    private String sKey="";			/*登录态*/
	private String uinKey = "";
	private String skeyKey = "";
    private String loginType="";
    private String sessionAge = "";
    private String appKey = "";
    private String pfKeyName = "";
	private String keyType = "";
	private String extraData = "";
	private int iconResId =0; 		/*支付图标资源id*/
    private String lastMessage="";
    
	private oicq.wlogin_sdk.request.c wloginHelper = null;
	private WloginLastLoginInfo lastLoginInfo = null;
	private String monthSize = "1";
	
	/**
	 * Each byte becomes exactly two lowercase hex digits, zero-padded: byte -1 gives "ff", byte 10
	 * gives "0a". Null or empty input returns null, not "".
	 */
	public static String bytesToHex(byte[] bytes) {  
        StringBuilder sb = new StringBuilder("");  
        if (bytes == null || bytes.length <= 0) {  
            return null;  
        }  
        for (int i = 0; i < bytes.length; i++) {  
            int v = bytes[i] & 0xFF;  
            String hv = Integer.toHexString(v);  
            if (hv.length() < 2) {  
                sb.append(0);  
            }  
            sb.append(hv);  
        }  
        return sb.toString();  
    } 
	
	/**
	 * Needs wloginHelper from initLogin. qqNumber and qqPwd come from the launch intent and may be
	 * null.
	 */
	private void refreshLogin(){
        WUserSigInfo siginfo = new WUserSigInfo();   
        WloginLastLoginInfo info = wloginHelper.a();
        // 根据票据状态选择登录方式
        if(wloginHelper.a(qqNumber, appId)){
        	siginfo._userPasswdSig = wloginHelper.b(qqNumber, appId);
        	if(info!=null && siginfo._userPasswdSig!=null){
        		wloginHelper.a(qqNumber, appId, "", siginfo, 0);
        		Toast.makeText(this, "请稍等...请稍等...保存密码登录...", Toast.LENGTH_SHORT).show();
        	}else{   
        	    wloginHelper.a(qqNumber, appId, qqPwd, siginfo, 0);
        		Toast.makeText(this, "请稍等...,正在验证...", Toast.LENGTH_SHORT).show();
        	}
        }else{
        	wloginHelper.a(qqNumber, appId, appId, siginfo, 0);
        	Toast.makeText(this, "请稍等...正在更新票据...", Toast.LENGTH_SHORT).show();
        }
    }
	
	/**
	 * Sets every session field that startPay passes to OpenServiceWithNum, so it must run before
	 * startPay.
	 */
	private void setCredentials(String openid, String skey) {  
        accountUin = openid;
		sKey = skey;/*登录态*/
		uinKey = "uin";
		skeyKey = "skey";
		loginType="1";
		appKey = "huyu_m-2001-android-xxxx";
		pfKeyName = "pfKey";
		keyType = "common";
		sessionAge = "60";
    } 
	
	UnipayPlugAPI unipayApi =null;
	
	private long appId = 780037704L;
    oicq.wlogin_sdk.request.f listener = new PayLoginListener(this); 
    
	int payState = 0;
	
	/**
	 * The callback is registered before the service is bound. onDestroy unbinds it.
	 */
	private void initUnipay(Context context) {
		unipayApi = new UnipayPlugAPI(this);
		unipayApi.setCallBack(payCallBack);
		unipayApi.bindUnipayService();
	}
	
	/**
	 * refreshLogin runs last, so the listener is already attached when a login request is issued.
	 */
	public void initLogin(Context context) {
		 wloginHelper = new oicq.wlogin_sdk.request.c(context);
		 lastLoginInfo = wloginHelper.a();
		 
		 wloginHelper.a(listener); 
		 wloginHelper.a(1800L);
 		refreshLogin();
 	}
	
	/**
	 * Needs unipayApi from initUnipay. Without setCredentials first, the empty default strings are
	 * sent.
	 */
	public void startPay(String cusNum){
		/*设置使用环境*/
		final String mServer = "test"; 
		
		final String mOfferId = "YOUR_OFFER_ID";
		
		unipayApi.setEnv(mServer);
		unipayApi.setOfferId(mOfferId);
		unipayApi.setLogEnable(true);
		
		iconResId = PayDrawables.sample_xxjzgw;
		
		Bitmap bmp = BitmapFactory.decodeResource(
				getResources(), iconResId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The icon is re-encoded on every
        // call.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] mainIconData = baos.toByteArray();
		
        // 启动支付：
        try {
			unipayApi.OpenServiceWithNum(accountUin, sKey, uinKey, skeyKey, appKey, pfKeyName, "xxjzgw", "绿钻贵族", mainIconData, cusNum, true, "欢欢喜喜开包月");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	 
	 IUnipayServiceCallBack.Stub payCallBack = new PayServiceCallback(this);
	// UI Handler
	 Handler uiHandler = new PayUiHandler(this);
	
	/**
	 * Relies on activityContext, which onCreate assigns last.
	 */
	@SuppressLint("ShowToast")
	public void showInfoToast(String phoneNum, int loginType){
		WloginSimpleInfo _info = new WloginSimpleInfo();
		wloginHelper.a(phoneNum, _info);
		
		Toast.makeText(activityContext, wloginHelper.b().c(), Toast.LENGTH_LONG).show();
	}

	public void onLoginSuccess(String phoneNum, WUserSigInfo sigInfo) {
		WloginSimpleInfo info = new WloginSimpleInfo();
		wloginHelper.a(phoneNum, info);
		
		// _sKey bytes are decoded with the platform default charset. _A2 becomes hex at two
		// characters per byte.
		byte[] _sKey = sigInfo._sKey;   
		String openkey = new String(_sKey);
		byte[] _A2 = sigInfo._A2;
		String A2 =bytesToHex(_A2);             
		
		getSharedPreferences("WTLOGIN_A2", 0).edit().putString("WTLOGIN_A2_KEY",A2);
		setCredentials(phoneNum, openkey);
		
		// Pays for monthSize, taken from the month_size extra.
		startPay(monthSize);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent()!=null) {
			qqNumber=getIntent().getStringExtra("qq_number");
			qqPwd=getIntent().getStringExtra("qq_pwd");
			// If the extra is absent, monthSize becomes null rather than keeping "1".
			monthSize=getIntent().getStringExtra("month_size");
		}
		
		// initUnipay runs first because a login success ends in startPay, which uses unipayApi.
		initUnipay(this);
		initLogin(this);
		activityContext=this;
	}
	 
	@Override
	protected void onDestroy() {
		 // 销毁与支付服务的绑定：
        unipayApi.unbindUnipayService();
		super.onDestroy();

	}
}
