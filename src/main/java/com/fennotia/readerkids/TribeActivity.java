/*
 * Shows a full-screen web page in an activity whose buttons are scaled from a 768x1024 design.
 * onCreate lays out the back button, close button, frame and web view, then passes a JSON
 * description to WebViewHelper.showWebView. The static instance and static views let other code
 * call setBackVisible, closeActivity and getWebView. The back key and the back button move back
 * through the helper's web views. Closing uses the page URL as the key, finishes the activity and
 * notifies AppActivity.
 */
package com.fennotia.readerkids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.tencent.smtt.sdk.WebView;
import com.renrilia.gl.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeActivity extends Activity {
	
	/**
	 * The same URL serves as the key for WebViewHelper's goBackWebView and closeWebView calls.
	 */
	private static final String TRIBE_URL = "http://buluo.qq.com/mobile/barindex.html?_wv=1027&_bid=128&from=pc&bid=12431";
	/**
	 * These are static and are replaced on every onCreate; the static methods below depend on
	 * onCreate having run.
	 */
	private static ImageButton btnBack, btnClose;
	private static LayoutParams closeRL = null;
	private static TribeActivity instance = null;
	private static WebView mWebView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tribe);
		instance = this;
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.tribe_layout);
		// WebViewHelper receives the activity and layout before showWebView is called at the end
		// of onCreate.
		WebViewHelper.setActivity(this,layout);
		
		//按768x1024的设计尺寸计算缩放比例
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		int pixWidth = displaysMetrics.widthPixels;
		int pixHeight = displaysMetrics.heightPixels;
		
		// Example: on a 1080x1920 screen, fixWidth is 1.40625 and fixHeight is 1.875.
		float fixWidth = pixWidth / 768.0f;
		float fixHeight = pixHeight / 1024.0f;
		
		LayoutParams bgRL = null;
		bgRL = new LayoutParams( LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		
		//btnBack
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		// Size comes from the width scale and margins from the height scale: on 1080x1920 the
		// button is 84 px square with 18 px margins.
		bgRL = new LayoutParams((int)(60 * fixWidth),(int)(60 * fixWidth));
		bgRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bgRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bgRL.leftMargin = (int)(10 * fixHeight);
		bgRL.topMargin = (int)(10 * fixHeight);			
		btnBack.setLayoutParams(bgRL);
		// The back button stays hidden until setBackVisible(true) is called.
		btnBack.setVisibility(View.GONE);
		
		//Button_Close
		btnClose = (ImageButton) findViewById(R.id.btn_close);
		bgRL = new LayoutParams((int)(60 * fixWidth),(int)(60 * fixWidth));
		bgRL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bgRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bgRL.rightMargin = (int)(10 * fixHeight);
		bgRL.topMargin = (int)(10 * fixHeight);			
		btnClose.setLayoutParams(bgRL);
		closeRL = bgRL;

		//Frame and Webview
		ImageView tribeFrame = (ImageView)findViewById(R.id.tribe_frame);
		bgRL = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		bgRL.leftMargin = 0;
		bgRL.rightMargin = 0;
		// With the 1080x1920 figures, the frame starts at 18 + 5 + 84 = 107 px from the top.
		bgRL.topMargin = closeRL.topMargin + 5 + closeRL.height;
		bgRL.bottomMargin = 0;
		tribeFrame.setLayoutParams(bgRL);
		
		mWebView = (WebView)findViewById(R.id.tribe_web);
		mWebView.setBackgroundColor(0);
		bgRL = new LayoutParams( LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		bgRL.leftMargin = 20;
		bgRL.rightMargin = 20;
		// The web view sits 30 px lower than the frame, at 137 px on 1080x1920; the same value is
		// sent as "top" in the JSON below.
		bgRL.topMargin = closeRL.topMargin + 30 + 5 + closeRL.height;
		bgRL.bottomMargin = 30;
		mWebView.setLayoutParams(bgRL);
		
		// A 100 ms grow to 1.2x around the button centre, shared by both buttons as press
		// feedback.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
		        Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		final AnimationSet aniSet = new AnimationSet(true);
		aniSet.addAnimation(animation);
		
		btnBack.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnBack.startAnimation(aniSet);
					break;

				case MotionEvent.ACTION_UP:
					WebViewHelper.goBackWebView(TRIBE_URL);
					break;
				}
				// Returning false lets the button's own touch handling run as well, so the UP
				// event still arrives after DOWN.
				return false;
			}
		});
		
		btnClose.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnClose.startAnimation(aniSet);
					break;

				case MotionEvent.ACTION_UP:
					closeActivity();
					break;
				}
				return false;
			}
		});
		
		// If put throws, the JSON built so far is still passed to showWebView.
		JSONObject json = new JSONObject();
		try {
			json.put("left", 20);
			json.put("right", 10);
			json.put("top", closeRL.topMargin + 30 + 5 + closeRL.height);
			json.put("bottom", 30);
			json.put("url", TRIBE_URL);
			json.put("type", Config.WebViewType.TRIBE.ordinal());
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		WebViewHelper.showWebView(json.toString());
	}
	
	public static void setBackVisible(boolean flag){
		if (flag){
			btnBack.setVisibility(View.VISIBLE);
		}else{
			btnBack.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The null guard makes repeat calls do nothing, because instance is cleared at the end.
	 */
	public static void closeActivity(){
		if(instance == null)
			return;

		WebViewHelper.closeWebView(TRIBE_URL);
		instance.finish();
		AppActivity.nativeUtilsNotifyMessage(10035, 0, 0, "", true);
		AppActivity.setWebViewContent();
		instance = null;
	}
	
	public static WebView getWebView(){
		return mWebView;
	}
	
	public static TribeActivity getInstance(){
		return instance;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Results are also passed to WebViewHelper, for example for pages that start other
		// activities.
		WebViewHelper.onActivityResult(requestCode, resultCode, intent);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first web view in the list is checked: it either goes back or closes the
			// activity. With an empty list, the key falls through to the default handling.
			for (WebView vWebView : WebViewHelper.webViewList) {
				if (vWebView.canGoBack()) {
					String tag = (String) vWebView.getTag();
					WebViewHelper.goBackWebView(tag);
					return true;
				}else {
					closeActivity();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}	
}
