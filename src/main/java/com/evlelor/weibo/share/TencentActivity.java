/*
 * Runs an OAuth 1.0 sign-in. startRequestToken starts a RequestTokenTask, and the authorization
 * screen hands its OAuthV1 object back through onActivityResult. handleAuthResult then starts an
 * AccessTokenTask, and saveToken writes the token and its secret into private shared preferences.
 * The task fields are kept so that onDestroy can cancel whatever is still running.
 */
package com.evlelor.weibo.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.config.AppConfig;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.renrilia.androidhtppclient.BaseActivity;
import com.renrilia.listener.DataCallback;

public class TencentActivity extends BaseActivity{
	OAuthV1 oauth;
	private final String appKey = AppConfig.appKey;
	private final String appSecret = AppConfig.appSecret;
	private final String callbackUrl = AppConfig.callbackUrl;

	private final String prefsName = "tencent_weibo_preferences";
	private final String tokenKey = "token";
	private final String tokenSecretKey = "token_secret";
	private final int defaultMode = MODE_PRIVATE;

	String authUrl;

	boolean authFinished;

	private AsyncTask accessTokenTask;

	private AsyncTask requestTokenTask;

	private AsyncTask pendingTask;
	
	boolean busy=false;
	
	int pendingRequest = -1;

	DataCallback statusListener = new TencentStatusListener(this);
	
	public void startRequestToken(){
		requestTokenTask = new RequestTokenTask(this).execute();
	}
	
	/**
	 * Replaces the oauth field with the object carried under the "oauth" extra, and only then
	 * starts AccessTokenTask.
	 */
	public void handleAuthResult(Intent data){
		Bundle extras = data.getExtras();
		oauth  = (OAuthV1) extras.getSerializable("oauth");
		accessTokenTask = new AccessTokenTask(this).execute();
	}
	
	
	public void saveToken(OAuthV1 oauth){
		SharedPreferences prefs = this.getSharedPreferences(prefsName, defaultMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(tokenKey, oauth.getOauthToken());
		editor.putString(tokenSecretKey, oauth.getOauthTokenSecret());
		Toast.makeText(this, "saveTokenToFile", Toast.LENGTH_SHORT).show();
		// commit writes synchronously, so the token and secret can be read under tokenKey and
		// tokenSecretKey once it returns; the toast is shown before the write happens.
		editor.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
	        			                     Intent data) {
	       // Only request code 0 with result code 1 goes on with the sign-in. Any other result for
	       // request 0 closes the activity, and other request codes go straight to the superclass.
	       if (requestCode == 0) {
	           if (resultCode == 1) {
	              handleAuthResult(data);
	         } else {  
	     	    finish();
	    }
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Each field is null when its task was never started, hence the checks; cancel(true) may
		// interrupt a task that is mid-run.
		if (pendingTask != null) {
			pendingTask.cancel(true);
		}
		if (accessTokenTask != null) {
			accessTokenTask.cancel(true);
		}
		if (requestTokenTask != null) {
			requestTokenTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onResumeFromLockStatus() {
		
	}

	@Override
	public void onUpdate() {
		
	}
	
}
