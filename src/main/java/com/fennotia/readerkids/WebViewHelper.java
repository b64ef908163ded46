package com.fennotia.readerkids;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows web pages inside the current screen's layout. Each page is a WebView tagged with its URL and
 * kept in webViewList; the tribe page uses TribeActivity's own WebView and shows the back button
 * while the page can go back.
 */
public class WebViewHelper {

	public static List<WebView> webViewList = new ArrayList<WebView>();

	private static Activity activity;
	private static RelativeLayout layout;

	public static void setActivity(Activity act, RelativeLayout parent) {
		activity = act;
		layout = parent;
	}

	/**
	 * json: {"left","right","top","bottom" (margins in px), "url", "type" (WebViewType ordinal)}.
	 */
	public static void showWebView(String json) {
		if (activity == null) {
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			return;
		}
		String url = obj.optString("url");
		final boolean tribe = obj.optInt("type", -1) == Config.WebViewType.TRIBE.ordinal();
		WebView webView = tribe ? TribeActivity.getWebView() : null;
		if (webView == null) {
			webView = new WebView(activity);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = obj.optInt("left");
			lp.rightMargin = obj.optInt("right");
			lp.topMargin = obj.optInt("top");
			lp.bottomMargin = obj.optInt("bottom");
			if (layout != null) {
				layout.addView(webView, lp);
			}
		}
		webView.setTag(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(android.webkit.WebView view, String loadedUrl) {
				if (tribe && TribeActivity.getInstance() != null) {
					TribeActivity.setBackVisible(view.canGoBack());
				}
			}
		});
		webViewList.remove(webView);
		webViewList.add(webView);
		webView.loadUrl(url);
	}

	/** Goes one page back in the page tagged tag, if it can. */
	public static void goBackWebView(String tag) {
		WebView webView = find(tag);
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		}
	}

	/** Removes the page tagged tag. */
	public static void closeWebView(String tag) {
		WebView webView = find(tag);
		if (webView == null) {
			return;
		}
		webViewList.remove(webView);
		if (webView.getParent() == layout && layout != null && webView != TribeActivity.getWebView()) {
			layout.removeView(webView);
		}
		webView.stopLoading();
	}

	/** No page here asks for another screen's result. */
	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	private static WebView find(String tag) {
		for (WebView webView : webViewList) {
			if (tag != null && tag.equals(webView.getTag())) {
				return webView;
			}
		}
		return null;
	}
}
