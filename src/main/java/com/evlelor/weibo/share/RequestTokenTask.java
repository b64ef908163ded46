package com.evlelor.weibo.share;

import android.content.Intent;
import android.os.AsyncTask;

import com.config.AppConfig;
import com.tencent.weibo.oauthv1.OAuthV1;
import com.tencent.weibo.oauthv1.OAuthV1Client;
import com.tencent.weibo.webview.OAuthV1AuthorizeWebView;

/**
 * First step of the Tencent Weibo OAuth v1 login: gets a request token, then opens the authorisation
 * page, whose result (request code 0) TencentActivity.onActivityResult takes. Without a request token
 * the screen closes.
 */
public class RequestTokenTask extends AsyncTask<Object, Void, OAuthV1> {
	private TencentActivity activity;

	public RequestTokenTask(TencentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected OAuthV1 doInBackground(Object... params) {
		OAuthV1 oauth = new OAuthV1(AppConfig.callbackUrl);
		oauth.setOauthConsumerKey(AppConfig.appKey);
		oauth.setOauthConsumerSecret(AppConfig.appSecret);
		try {
			OAuthV1Client.requestToken(oauth);
			return oauth;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(OAuthV1 oauth) {
		if (oauth == null) {
			activity.finish();
			return;
		}
		activity.oauth = oauth;
		activity.authUrl = OAuthV1Client.generateAuthorizationURL(oauth);
		Intent intent = new Intent(activity, OAuthV1AuthorizeWebView.class);
		intent.putExtra("oauth", oauth);
		activity.startActivityForResult(intent, 0);
	}
}
