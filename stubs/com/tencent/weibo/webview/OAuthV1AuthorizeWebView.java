// Stand-in for the Tencent Weibo OAuth 1.0 SDK's authorisation page (OAuthV1AuthorizeWebView). The page
// cannot be reached from here, so the screen closes at once with RESULT_CANCELED.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.os.Bundle;

public class OAuthV1AuthorizeWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
