package com.evlelor.weibo.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennotia.readerkids.WBShareActivity;
import com.fennotia.sdk.AccessTokenKeeper;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Config;
import com.renrilia.constant.TaskID;
import com.renrilia.gl.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * Sina Weibo follow and share. Following the app's official account is an authorisation with the
 * follow scope; a share sends the text (and the cover, if stored) with the saved token. Outcomes
 * reach a ShareCallbackListener, which saves the token and sends the task's heartbeat on success.
 */
public class SinaShare {

	private Context context;

	public SinaShare(Context context) {
		this.context = context;
	}

	/**
	 * Authorises the app; with follow true the scope includes following the app's official account,
	 * which is the follow task.
	 */
	public void authorize(boolean follow, ShareCallbackListener listener) {
		AuthInfo authInfo = new AuthInfo(context, WBShareActivity.AppKey, WBShareActivity.REDIRECT_URL,
				follow ? WBShareActivity.SCOPE : "");
		new SsoHandler((Activity) context, authInfo).authorize(listener);
	}

	/** Re-authorisation: forgets the saved token and authorises again. */
	public void sinaShare(boolean reAuthorize) {
		AccessTokenKeeper.clear(context);
		authorize(false, new ShareCallbackListener(context, 0, -1));
	}

	/** Shares the app (isBook false) or the book of that name. */
	public void sinaShare(String name, boolean isBook) {
		if (isBook) {
			share(context.getResources().getString(R.string.microblog_bookshare, name), null,
					TaskID.DailyFinitTask_ShareBookToMicroblog, -1);
		} else {
			share(context.getResources().getString(R.string.microblog_share), null,
					TaskID.UniqTask_ShareToSina, -1);
		}
	}

	public void sinaShare(KidBook book, boolean isBook) {
		share(context.getResources().getString(R.string.microblog_bookshare, book.getTitle()),
				Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + book.getBid() + ".jpg",
				TaskID.DailyFinitTask_ShareBookToMicroblog, book.getBid());
	}

	public void sinaShare(DownBook book, boolean isBook) {
		share(context.getResources().getString(R.string.microblog_bookshare, book.getName()),
				Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + book.getBid() + ".jpg",
				TaskID.DailyFinitTask_ShareBookToMicroblog, book.getBid());
	}

	private void share(String text, String coverPath, int taskId, int bid) {
		Oauth2AccessToken token = AccessTokenKeeper.readAccessToken(context);
		if (!token.isSessionValid()) {
			// Like the Tencent share, an unauthorised share only authorises; the user shares again.
			authorize(false, new ShareCallbackListener(context, 0, -1));
			return;
		}
		WeiboMultiMessage message = new WeiboMultiMessage();
		TextObject textObject = new TextObject();
		textObject.text = text;
		message.textObject = textObject;
		Bitmap cover = coverPath != null ? BitmapFactory.decodeFile(coverPath) : null;
		if (cover != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(cover);
			message.imageObject = imageObject;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = message;
		IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(context, WBShareActivity.AppKey);
		api.registerApp();
		AuthInfo authInfo = new AuthInfo(context, WBShareActivity.AppKey, WBShareActivity.REDIRECT_URL,
				WBShareActivity.SCOPE);
		api.sendRequest((Activity) context, request, authInfo, token.getToken(),
				new ShareCallbackListener(context, taskId, bid));
	}
}
