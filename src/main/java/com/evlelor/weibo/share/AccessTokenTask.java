package com.evlelor.weibo.share;

import android.os.AsyncTask;

import com.tencent.weibo.oauthv1.OAuthV1Client;

/**
 * Last step of the Tencent Weibo OAuth v1 login: trades the authorised request token for the access
 * token and saves it; the screen then closes.
 */
public class AccessTokenTask extends AsyncTask<Object, Void, Boolean> {
	private TencentActivity activity;

	public AccessTokenTask(TencentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			OAuthV1Client.accessToken(activity.oauth);
			return Boolean.TRUE;
		} catch (Exception e) {
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok.booleanValue()) {
			activity.saveToken(activity.oauth);
			activity.authFinished = true;
		}
		activity.finish();
	}
}
