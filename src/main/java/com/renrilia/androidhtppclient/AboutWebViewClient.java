package com.renrilia.androidhtppclient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Keeps the about page's links inside the page. */
class AboutWebViewClient extends WebViewClient {
	AboutWebViewClient(AboutActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
