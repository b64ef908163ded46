/*
 * Sends app and book shares to WeChat, either to a chat session or to the timeline. The
 * constructor creates and registers the API client once, and every method after it reuses that
 * client. shareWX writes its arguments into static fields of Constants, then dispatches to a
 * private method that reads those fields back to build the message. Each request gets a
 * transaction id of a type prefix plus the current time in milliseconds.
 */
package com.evlelor.weibo.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.BackwardSupportUtil;
import com.renrilia.constant.Config;
import com.renrilia.gl.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeixinShare {

	/**
	 * Created and registered in the constructor; unregister releases the registration.
	 */
	private IWXAPI api;
	private Context context;

	public WeixinShare(Context context) {
		super();
		this.context = context;
		api = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * Builds one app-extend message with a fixed description and the app icon as thumbnail, then
	 * sends it. True targets a chat session and false the timeline; any exception while building
	 * or sending is only printed.
	 */
	public void weixinShare(Boolean isWeixinShare, boolean bShareBook, String strBookName) {
		Toast.makeText(context, "weixinShare", 1).show();
		try {
			WXTextObject textObj = new WXTextObject();
			WXAppExtendObject appdata = new WXAppExtendObject();

			if(bShareBook)
			{
				// The book name fills the placeholder in the book share text.
				appdata.extInfo = context.getResources().getString(R.string.microblog_bookshare, strBookName);
			}
			else
			{
				appdata.extInfo = context.getResources().getString(R.string.microblog_share);
			}
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = appdata;

			msg.description = "袋鼠跳跳提醒您";
			// getBitmap returns null when the icon file is absent, so the message is then sent
			// with no thumbnail.
			msg.setThumbImage(getBitmap(Config.COVER_PATH[Config.MAIN_INDEX]
					+ "share_app_icon.jpg"));
			SendMessageToWX.Req req = new SendMessageToWX.Req();

			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = isWeixinShare ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;

			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks that the file exists before decoding, so a missing file yields null instead of a
	 * decode attempt.
	 */
	private Bitmap getBitmap(String filename) {
		Bitmap bitmap = null;
		File mfile = new File(filename);
		if (mfile.exists()) {
			bitmap = BackwardSupportUtil.BitmapFactory.decodeFile(filename, 0.0F);
		}
		return bitmap;
	}

	/**
	 * share_type picks where to send (1 chat session, 2 timeline); share_content_type picks what
	 * (2 app, 1 book); share_book_id picks the cover. These are stored first because the private
	 * senders read them from Constants, not from their arguments.
	 */
	public void shareWX(int share_type, int share_content_type,String content,int share_book_id) {
		
		Constants.share_content_type = share_content_type;
		Constants.share_type = share_type;
		Constants.share_book_id = share_book_id;
		// Without WeChat installed, a dialog offers to open the download page and nothing is sent.
		if (!api.isWXAppInstalled()) {
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			adb.setTitle("袋鼠提示");
			adb.setMessage("您还未安装微信，安装微信后再来试试吧");
			adb.setPositiveButton("下载并安装", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri
							.parse("http://weixin.qq.com/cgi-bin/download302?check=false&uin=&stype=&promote=&fr=&lang=zh_CN&ADTAG=&url=android16");
					intent.setData(content_url);
					context.startActivity(intent);
				}
			});
			
			adb.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});
			
			adb.show();
		} else {

			switch (share_type) {
			case 1: // share to share_good_friend;
				shareToGoodFriend(content);
				break;
			case 2: // share to share_friend;
				shareToFriends(content);
				break;
			// Other share types send nothing.
			default:
				break;
			}

		}
	}

	/**
	 * Sends an app-extend message to a chat session. A content type other than 1 or 2 leaves the
	 * extension text, title, thumbnail and description unset.
	 */
	private void shareToGoodFriend(String name) {
		// 初始化一个WXAppExtendObject对象
		WXAppExtendObject appdata = new WXAppExtendObject();

		WXMediaMessage msg = new WXMediaMessage();
		if (Constants.share_content_type == 2) {
			appdata.extInfo = context.getResources().getString(R.string.microblog_share);
		}else if (Constants.share_content_type == 1) {
				appdata.extInfo = context.getResources().getString(R.string.microblog_bookshare,name);
		}
		
		msg.mediaObject = appdata;

		if (Constants.share_content_type == 2) {
			msg.title = "袋鼠跳跳，宝宝的启蒙乐园";
			msg.setThumbImage(BackwardSupportUtil.BitmapFactory.decodeFile(
					Config.COVER_PATH[Config.MAIN_INDEX] + "share_app_icon.jpg", 0));
			msg.description = context.getResources().getString(R.string.microblog_share);
		}else if (Constants.share_content_type == 1) {
			msg.title = "袋鼠跳跳，宝宝的启蒙乐园";
			msg.setThumbImage(BackwardSupportUtil.BitmapFactory.decodeFile(
					Config.COVER_PATH[Config.MAIN_INDEX] + "cover"+Constants.share_book_id+".jpg", 0));
			msg.description = context.getResources().getString(R.string.microblog_bookshare,name);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		// transaction字段用于唯一标识一个请求
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene =  SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	/**
	 * Sends a webpage message to the timeline; both content types link to the same page and differ
	 * only in thumbnail and description.
	 */
	private void shareToFriends(String name) {

		// This app-extend object is never attached; the message carries the webpage object.
		WXAppExtendObject appdata = new WXAppExtendObject();
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();

		WXMediaMessage msg = new WXMediaMessage();
		if (Constants.share_content_type == 2) {
			webpage.webpageUrl = "http://url.cn/GpNker";
		}else if (Constants.share_content_type == 1) {
			webpage.webpageUrl = "http://url.cn/GpNker";
		}

		msg.mediaObject = webpage;

		if (Constants.share_content_type == 2) {
			msg.title ="袋鼠跳跳提醒您";
			msg.setThumbImage(BackwardSupportUtil.BitmapFactory.decodeFile(
					Config.COVER_PATH[Config.MAIN_INDEX] + "share_app_icon.jpg", 0));
			msg.description = context.getResources().getString(R.string.microblog_share);
		}else if (Constants.share_content_type == 1) {
			msg.title ="袋鼠跳跳提醒您";
			msg.setThumbImage(BackwardSupportUtil.BitmapFactory.decodeFile(
					Config.COVER_PATH[Config.MAIN_INDEX] + "cover"+Constants.share_book_id+".jpg", 0));
			msg.description = context.getResources().getString(R.string.microblog_bookshare, name);
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		// transaction字段用于唯一标识一个请求
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene =  SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
	}

	public void unregister() {
		if (api != null) {
			api.unregisterApp();
		}
	}

	/**
	 * Encodes the bitmap as PNG; PNG is lossless, so the quality value 100 has no effect on the
	 * output.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Appends the current time in milliseconds to the type, so "text" gives something like
	 * "text1234"; a null type gives only the number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
