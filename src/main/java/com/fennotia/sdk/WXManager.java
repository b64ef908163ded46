/*
 * Shares a web-page link to WeChat chat or Moments with a thumbnail fetched from a URL, and
 * reports the share result as message 10005. initWXManager must run first because it stores the
 * context and creates the API instance that shareContent uses. shareContent builds the message,
 * downloads the image on a new thread, then on the main looper scales it to 138x138, encodes it as
 * PNG, re-encodes it as JPEG if it exceeds 30 KB, and sends the request. A request goes out only
 * when an image URL is given and decodes to a bitmap. The static bmp field carries the decoded
 * image between threads and is cleared in onResp.
 */
package com.fennotia.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.fennotia.readerkids.AppActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.renrilia.gl.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class WXManager {

	private static Context _context;

	private static IWXAPI wxApi;

	protected static final int THUMB_SIZE_WIDTH = 138;
	protected static final int THUMB_SIZE_HEIGHT = 138;
	protected static final int MAX_SIZE = 30 * 1024;

	// 初始化微信分享
	public static void initWXManager(Context context, HashMap<String, Object> conf) {
		_context = context;

		String appId = String.valueOf(conf.get("AppId"));
		
		wxApi = WXAPIFactory.createWXAPI(context, appId);
		wxApi.registerApp(appId);
	}

	/**
	 * The result is the type followed by the current milliseconds, such as "webpage" plus the
	 * millis; a null type yields just the millis.
	 */
	protected static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Encodes at quality 100, then re-encodes at 100, 90, down to 0 while the output exceeds
	 * MAX_SIZE; after the quality-0 pass options becomes -10 and the loop ends, so the result can
	 * still exceed MAX_SIZE.
	 */
	private static byte[] compressImage(Bitmap image) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length > MAX_SIZE && options >= 0) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		return baos.toByteArray();
	}

	public static void shareContent(String url, String title, String message, final String imagUrl, String type,
			final boolean friendsCircle) {
		// Null, empty, or anything not starting with "http" is rejected; "https" links pass
		// because they share that prefix.
		if (url == null || url.equals("") || !url.startsWith("http")) {
			throw new IllegalArgumentException();
		}

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		final WXMediaMessage msg = new WXMediaMessage(webpage);

		// For Moments the message becomes the title and the title argument is ignored; for chat
		// both title and description are set.
		if (friendsCircle) {
			if (message != null)
				msg.title = message;
		} else {
			if (title != null)
				msg.title = title;
			if (message != null)
				msg.description = message;
		}
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
		
		if(imagUrl != null)
		{ 
			new Thread() {
				public void run()
				{
					try {
						bmp = BitmapFactory.decodeStream(new URL(imagUrl).openStream());
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					// Scaling, encoding and sending run on the main looper after the download
					// finishes.
					new Handler(_context.getMainLooper()).post(new Runnable() {

						@Override
						public void run() 
						{
							if(bmp != null)
							{
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
								if (thumbBmp != null && !thumbBmp.isRecycled()) {
					
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
									msg.thumbData = baos.toByteArray();
									if (baos != null) {
										try {
											baos.close();
										} catch (IOException e) {
								
								
										}
									}
									// A PNG thumbnail over 30 KB is replaced by JPEG bytes from
									// compressImage.
									if (msg.thumbData != null && msg.thumbData.length > (MAX_SIZE)) {
										msg.thumbData = compressImage(thumbBmp);
									}
					
									// The scaled thumbnail is recycled once its bytes are taken;
									// bmp itself is left for onResp to clear.
									if (thumbBmp != null && !thumbBmp.isRecycled()) {
										thumbBmp.recycle();
									}
								}
							 
					
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = buildTransaction("webpage");
								req.message = msg;
								// friendsCircle selects the Moments timeline; otherwise the link
								// goes to a chat session.
								req.scene = friendsCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
								boolean su = wxApi.sendReq(req);
					
								Log.d("sendReq", "su" + su);
							}
						}
					}); 
				};	
			}.start();
		}

		
	}

	public static void onResp(BaseResp resp) {

		// 2: SendMessageToWX command
		if (resp.getType() == 2) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The third argument encodes the outcome: 1 success, 3 cancelled, 2 failed.
				AppActivity.instance.onNotifyMessage(10005, 1, 1,
						_context.getString(R.string.sharecode_success));
				bmp = null;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				
				AppActivity.instance.onNotifyMessage(10005, 1, 3,
						_context.getString(R.string.sharecode_cancel));
				bmp = null;
				break;

			default:
				

				AppActivity.instance.onNotifyMessage(10005, 1, 2,
						_context.getString(R.string.sharecode_fail));
				bmp = null;
				break;
			}
		}
	}
	


	/**
	 * Written by the download thread and read on the main looper inside shareContent; each onResp
	 * case resets it to null.
	 */
	static Bitmap bmp = null;
}
