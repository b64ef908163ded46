/*
 * Shares text and an image to Weibo using static fields that the caller sets before starting the
 * activity. onCreate reads the share type, creates and registers the Weibo API, and calls
 * sendMessage. sendMessage downloads the image on a worker thread and picks a multi-message or
 * single-message request. Results return through onNewIntent or onCreate into handleWeiboResponse
 * and then onResponse, which reports to AppActivity and finishes; bmp is cleared on each finishing
 * path.
 */
package com.fennotia.readerkids;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.fennotia.sdk.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	/** 微博分享接口实例 */
	private IWeiboShareAPI  mWeiboShareAPI = null;
	private static final String TAG = "WBShareActivity";
	/**
	 * AppKey and REDIRECT_URL must be set before launch, because createWeiboAPI and AuthInfo read
	 * them.
	 */
	public static String AppKey = "";
	public static String REDIRECT_URL = "";
	public static String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+"follow_app_official_microblog," + "invitation_write";
	
	/**
	 * SHARE_CLIENT sends through the installed Weibo app only, while SHARE_ALL_IN_ONE sends with
	 * auth info and a stored token.
	 */
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;
	
	/**
	 * These share fields are static, so each launch uses whatever the caller last assigned.
	 */
	public static String url = null;
	public static String title = null;
	public static String message = null;
	public static String imageUrl = null;
	private int mShareType = SHARE_CLIENT;
	

	protected static final int THUMB_SIZE_WIDTH = 138;
	protected static final int THUMB_SIZE_HEIGHT = 138;
	protected static final int MAX_SIZE = 30 * 1024;
	public static final String KEY_SHARE_TYPE = "key_share_type";
	static Bitmap bmp = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the intent has no share type extra, the SHARE_CLIENT path is used.
		mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_CLIENT);

		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, AppKey);

		// 注册第三方应用到微博客户端中
		mWeiboShareAPI .registerApp();  
		sendMessage();
		// When the activity is recreated, the launching intent is checked for a Weibo response.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 接收微博客户端返回的数据，处理失败时结束当前界面
		Boolean status = mWeiboShareAPI.handleWeiboResponse(intent, this);
		// If the response cannot be handled, the activity clears bmp and closes instead of
		// waiting.
		if(!status)
		{
			bmp = null; 
			finish();
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			// Codes 0, 1 and 2 map to the success, cancel and failure messages; any other code
			// sends no notification but still finishes.
			switch (baseResp.errCode) {
			case 0:
				AppActivity.instance.onNotifyMessage(10005, 1, 1,"分享成功");
				break;
			case 1:				
				AppActivity.instance.onNotifyMessage(10005, 1, 3,"分享取消");	
				break;
			case 2:
				AppActivity.instance.onNotifyMessage(10005, 1, 2,"分享失败");	
				break;
			}
		}
		bmp = null; 
		finish();
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a cancelled result closes the activity; other results are left to the response
		// path.
		if(resultCode==Activity.RESULT_CANCELED)
		{
			bmp = null; 
			finish();
		}
	}
		
	public void sendMessage() {
		new Thread(){
			@Override
			public void run() {
				try {
					// Only URL-loadable images are accepted here. If decoding gives null, the
					// thread returns without sending anything and without finishing.
					URL url1 = new URL(imageUrl);
					InputStream inputStream = url1.openStream() ;
					bmp = BitmapFactory.decodeStream(inputStream);
					if(bmp==null)
					{
						return;
					}
					Bitmap thumbBmp = bmp;
					if(thumbBmp==null||thumbBmp.isRecycled())
					{
						return;
					}
					// On the client path, an app with support level 10351 or higher receives a
					// multi-message; a lower level receives a single message; without a supporting
					// app nothing is sent.
					if (mShareType == SHARE_CLIENT) {
						if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
							int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
							if (supportApi >= 10351) {
								sendMultiMessage(thumbBmp);  // 支持多消息同发
							} else {
								sendSingleMessage(thumbBmp);   // 仅支持单条消息分享，图片优先
							}
						} 
					} else if (mShareType == SHARE_ALL_IN_ONE) {
						sendMultiMessage(thumbBmp);
					}
					// The bitmap is recycled once the request has been sent, because bmp and
					// thumbBmp are the same object.
					if(thumbBmp!=null&&!thumbBmp.isRecycled())
					{
						thumbBmp.recycle();
					}					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}			
			}
		}.start();
	} 

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 * 同时分享文本和图片消息。
	 */
	private void sendMultiMessage(Bitmap thumbBmp) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// Text is attached only when message is non-null, and the image only when imageUrl is
		// non-null.
		if (message != null) {
			weiboMessage.textObject = getTextObj();
		}
		
		if (imageUrl != null) {
			weiboMessage.imageObject = getImageObj(thumbBmp);
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		if (mShareType == SHARE_CLIENT) {
			mWeiboShareAPI.sendRequest(this, request);
		} else if (mShareType == SHARE_ALL_IN_ONE) {
			// When no token is stored, an empty token is passed.
			AuthInfo authInfo = new AuthInfo(this, AppKey, REDIRECT_URL, SCOPE);
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				
				@Override
				public void onWeiboException( WeiboException arg0 ) {
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					// A successful authorization stores the new token, so later all-in-one shares
					// can reuse it.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				}
				
				@Override
				public void onCancel() {
				}
			});
		}
	}
	
	/**
	 * 当{@link IWeiboShareAPI#getWeiboAppSupportAPI()} < 10351 时，调用该函数，
	 * 该函数仅支持分享单条消息，即分享图片或文本消息，且优先分享图片
	 */
	private void sendSingleMessage(Bitmap thumbBmp) {
		
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		if (message != null) {
			weiboMessage.mediaObject = getTextObj();
		}
		
		if (imageUrl != null) {
			// A WeiboMessage holds one media object, so when both are present the image replaces
			// the text.
			weiboMessage.mediaObject = getImageObj(thumbBmp);
		}
		
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}
	
	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = message;
		return textObject;
	}
	
	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(Bitmap thumbBmp) {
		ImageObject imageObject = new ImageObject();
		// The share title is stored on the image object, not on a text object.
		imageObject.title = title;
		imageObject.setImageObject(thumbBmp);
		return imageObject;
	}
	
}
