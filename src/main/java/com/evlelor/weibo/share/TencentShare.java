/*
 * Shares to Tencent Weibo and follows an account there on behalf of the app, using an access token
 * saved in shared preferences. Each public method first checks that token: when it is missing,
 * empty or expired it starts authorization instead of posting. Otherwise it builds an API object
 * around the token and posts, passing this instance as the callback. onResult then reads the
 * fields those methods set (the follow flag, share type and the book last shared) to choose which
 * message to show and which report to send.
 */
package com.evlelor.weibo.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.api.FriendAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.renrilia.androidhtppclient.BaseActivity;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Config;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentShare implements HttpCallback {
	/**
	 * 标志用户授权的请求码  
	 */
	public final int REQUEST_CODE_LOGIN = 0;
	/**
	 * 注册应用时获取的登录页面地址
	 */
	private final String AUTH_CALLBACK = Constants.TENCENT_WEIBO_AUTH_CALLBACK;
	/**
	 * 注册应用时获取的应用APPKey 
	 */
	private final String APP_CONSUME_KEY = Constants.TENCENT_WEIBO_CONSUME_KEY;
	/**
	 * 注册应用时获取的应用APPSECRET  
	 */
	private final String APP_CONSUME_SECRET = Constants.TENCENT_WEIBO_CONSUME_SECRET;
	/**
	 * Used as the Context for preferences, resources, toasts and starting activities, and as the
	 * owner of the authorization listener.
	 */
	private BaseActivity context;
	/**
	 * 检测是否是分享app操作
	 */
	private boolean isShareApp;
	/**
	 * 微博分享分享类型 0--app分享 1--图书分享
	 */
	private int shareType;
	/**
	 * 分享图书
	 */
	private KidBook kidBook;
	/**
	 * 分享已下载图书
	 */
	private DownBook downBook;

	public TencentShare(BaseActivity context) {
		super();
		this.context = context;
	}

	/**
	 * 关注功能
	 */
	public void addKidsFriend() {
		// A missing or empty stored token means the user has never authorized, so authorization
		// starts and no follow request is sent on this call.
		if (Util.getSharePersistent(context, "ACCESS_TOKEN") == null
				|| Util.getSharePersistent(context, "ACCESS_TOKEN").equals("")) {
			// Integer.valueOf parses the key string, and the int is widened to the long that auth
			// expects.
			auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
		} else {
			AccountModel account = new AccountModel(Util.getSharePersistent(
					context, "ACCESS_TOKEN"));
			FriendAPI friendsAPI = new FriendAPI(account);

			// The null and empty checks repeat the outer test, so only the expiry check can lead
			// to authorization here.
			if (Util.getSharePersistent(context, "ACCESS_TOKEN") != null
					&& !Util.getSharePersistent(context, "ACCESS_TOKEN")
							.equals("") && friendsAPI.isAuthorizeExpired(context)) {
				auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
			} else {
				friendsAPI.addFriend(context, // 上下文
						"json", // 设置返回的数据类型 json或xml。
						"sample_official_account", // 要关注的用户名
						null,
						this, // 回调
						null,
						0);
				
				// Set after the request is sent; onResult reads this flag to tell a follow result
				// from a share result.
				isShareApp=true;
			}
		}
	}

	/**
	 * 分享功能
	 */
	public void addKidsShare(int type, KidBook kid) {
		// Stored so that onResult can choose the report for app shares (0) and book shares (1);
		// any other value posts nothing.
		shareType = type;
		// Clears any flag left by an earlier follow, so this call's result is reported as a share.
		isShareApp = false;
		if (Util.getSharePersistent(context, "ACCESS_TOKEN") == null
				|| Util.getSharePersistent(context, "ACCESS_TOKEN").equals("")) {
			auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
		} else {
			AccountModel account = new AccountModel(Util.getSharePersistent(
					context, "ACCESS_TOKEN"));
			WeiboAPI weiboAPI = new WeiboAPI(account);
			if (Util.getSharePersistent(context, "ACCESS_TOKEN") != null
					&& !Util.getSharePersistent(context, "ACCESS_TOKEN")
							.equals("") && weiboAPI.isAuthorizeExpired(context)) {
				auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
			} else {
				// Case 0 posts the app share text with a remote icon; case 1 posts the book title
				// with its local cover when one can be decoded.
				switch (shareType) {
				case 0:
					weiboAPI.addPicUrl(
							context,
							context.getResources().getString(
									R.string.microblog_share), // 发送微博内容
							"json", // 设置返回的数据类型 json或xml。
							0.00,
							0.00,
							"http://cdn.share.example/uploads/share_icon.png", // 发送含有图片的微博时，图片地址。
							0,
							0,
							this, // 回调
							null, 4);

					break;
				case 1:
					// With a null book, case 1 sends nothing and leaves the fields from any
					// earlier share unchanged.
					if (kid != null) {
						kidBook = kid;
						// Only one of the two book fields is non-null after a book share; onResult
						// relies on that to pick whose id to report.
						downBook = null;
						// The cover path is the main cover directory plus "cover", the book id and
						// ".jpg", so id 42 gives "cover42.jpg" in that directory.
						Bitmap bt = BitmapFactory.decodeFile(Config.COVER_PATH[Config.MAIN_INDEX]
								+ "cover" + kid.getBid() + ".jpg");
						// decodeFile returns null when the file is absent or cannot be decoded;
						// the post then falls back to the remote icon URL.
						if (bt == null) {
							weiboAPI.addPicUrl(
									context,
									context.getResources().getString(
											R.string.microblog_bookshare,
											kid.getTitle()), // 发送微博内容
									"json", // 设置返回的数据类型 json或xml。
									0.00,
									0.00,
									"http://cdn.share.example/uploads/share_icon.png", // 发送含有图片的微博时，图片地址。
									0,
									0,
									this, // 回调
									null, 4);
						} else {
							weiboAPI.addPic(
									context,
									context.getResources().getString(
											R.string.microblog_bookshare,
											kid.getTitle()), // 发送微博内容
									"json", // 设置返回的数据类型 json或xml。
									0.00,
									0.00,
									bt, // 要发送的封面图片
									0,
									0,
									this, // 回调
									null, 4);
						}
					}
					break;
				}
			}

		}
	}

	/**
	 * Same flow as the KidBook overload, but shares a downloaded book: it uses getName for the
	 * text and stores the book in downBook. The extra int parameter is not read.
	 */
	public void addKidsShare(int type, DownBook kid, int f) {
		shareType = type;
		isShareApp = false;
		if (Util.getSharePersistent(context, "ACCESS_TOKEN") == null
				|| Util.getSharePersistent(context, "ACCESS_TOKEN").equals("")) {
			auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
		} else {
			AccountModel account = new AccountModel(Util.getSharePersistent(
					context, "ACCESS_TOKEN"));
			WeiboAPI weiboAPI = new WeiboAPI(account);
			if (Util.getSharePersistent(context, "ACCESS_TOKEN") != null
					&& !Util.getSharePersistent(context, "ACCESS_TOKEN")
							.equals("") && weiboAPI.isAuthorizeExpired(context)) {
				auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
			} else {
				switch (shareType) {
				case 0:
					weiboAPI.addPicUrl(
							context,
							context.getResources().getString(
									R.string.microblog_share), // 发送微博内容
							"json", // 设置返回的数据类型 json或xml。
							0.00,
							0.00,
							"http://cdn.share.example/uploads/share_icon.png", // 发送含有图片的微博时，图片地址。
							0,
							0,
							this, // 回调
							null, 4);

					break;
				case 1:
					if (kid != null) {
						// Mirrors the other overload: downBook is set and kidBook cleared, so
						// onResult reports this book's id.
						downBook = kid;
						kidBook = null;
						Bitmap bt = BitmapFactory.decodeFile(Config.COVER_PATH[Config.MAIN_INDEX]
								+ "cover" + kid.getBid() + ".jpg");
						if (bt == null) {
							weiboAPI.addPicUrl(
									context,
									context.getResources().getString(
											R.string.microblog_bookshare,
											kid.getName()), // 发送微博内容
									"json", // 设置返回的数据类型 json或xml。
									0.00,
									0.00,
									"http://cdn.share.example/uploads/share_icon.png", // 发送含有图片的微博时，图片地址。
									0,
									0,
									this, // 回调
									null, 4);
						} else {
							weiboAPI.addPic(
									context,
									context.getResources().getString(
											R.string.microblog_bookshare,
											kid.getName()), // 发送微博内容
									"json", // 设置返回的数据类型 json或xml。
									0.00,
									0.00,
									bt, // 要发送的封面图片
									0,
									0,
									this, // 回调
									null, 4);
						}
					}
					break;
				}
			}

		}
	}

	/*
	 * 切换帐号
	 */
	public void cancelAuthorize() {
		// Clears all stored preferences, including the token, so the next authorization can sign
		// in another account.
		Util.clearSharePersistent(context);
		auth(Integer.valueOf(APP_CONSUME_KEY), APP_CONSUME_SECRET);
	}

	/**
	 * 认证授权函数，注册授权回调后发起授权
	 */
	private void auth(long APP_KEY, String APP_SECRET) {
		// 注册授权注册和回调
		AuthHelper.register(context, APP_KEY, APP_SECRET,
				new OnAuthListener() {
					// 如果没有安装微博的回调函数
					@Override
					public void onWeiBoNotInstalled() {
						// Without the Weibo app, the listener is unregistered and the SDK's own
						// authorization activity is opened instead.
						AuthHelper.unregister(context);
						Intent i = new Intent(context, Authorize.class);
						context.startActivity(i);

					}

					// 如果微博版本不匹配的回调
					@Override
					public void onWeiboVersionMisMatch() {
						AuthHelper.unregister(context);

						Intent i = new Intent(context, Authorize.class);
						context.startActivity(i);

					}

					// result表示返回的错误码
					// err：错误原因
					@Override
					public void onAuthFail(int result, String err) {
						// Failure only shows the error code and unregisters; nothing is stored, so
						// the next call authorizes again.
						Toast.makeText(context, "result : " + result,
								1000).show();
						AuthHelper.unregister(context);
					}

					// 授权成功的回调
					// 设置返回授权accessToken openid
					@Override
					public void onAuthPassed(String name, WeiboToken token) {
						// Saves the token fields under the keys the share and follow methods read;
						// ACCESS_TOKEN is the one they check.
						Util.saveSharePersistent(context, "ACCESS_TOKEN",
								token.accessToken);
						Util.saveSharePersistent(context, "EXPIRES_IN",
								String.valueOf(token.expiresIn));
						Util.saveSharePersistent(context, "OPEN_ID", token.openID);
						Util.saveSharePersistent(context, "OPEN_KEY",
								token.omasKey);
						Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
						Util.saveSharePersistent(context, "CLIENT_ID",Util.getConfig().getProperty("APP_KEY"));
						// Authorization time is saved in whole seconds: 1234567 ms becomes "1234".
						// The pending share or follow is not resent here.
						Util.saveSharePersistent(context, "AUTHORIZETIME",
								String.valueOf(System.currentTimeMillis() / 1000L));
						AuthHelper.unregister(context);

					}
				});
		// The listener is registered before the flow starts, and each callback above unregisters
		// it once the flow ends.
		AuthHelper.auth(context, "");
	}

	/**
	 * 操作完成后，返回数据的回调函数。
	 * 
	 * @param object
	 *            Model实例
	 */
	@Override
	public void onResult(Object object) {
		// A null, "null" or empty result is treated as a successful follow, and the follow report
		// is sent.
		if (object == null || object.equals("null") || object.equals("")) {
			Toast.makeText(context,
					"关注  " + context.getResources().getString(R.string.app_name)
					+ "  成功", 1).show();
			NetDataManage.HeartBeat(context, null, 88005);
			return;
		}
		// Any other non-null result is cast to ModelResult, so callers of this callback must pass
		// that type.
		ModelResult result = (ModelResult) object;
		try {
			if(result.getObj()==null)
			{
				// A failed follow with this error message means the account is already followed,
				// so it is reported as a success.
				if(result.getError_message().equals("user is in idollist")){
					
					Toast.makeText(context,
							"关注  " + context.getResources().getString(R.string.app_name)
							+ "  成功", 1).show();
					NetDataManage.HeartBeat(context, null, 88005);

				}
			}
			else{
				JSONObject obj = new JSONObject(result.getObj().toString());
				// Only a "ret" of "0" counts as success; any other value shows the server's "msg"
				// text.
				if (obj.getString("ret").equals("0")) {// 返回成功 否则失败
				{
					// The flag set by addKidsFriend selects the follow message; the share methods
					// clear it.
					if(isShareApp)
					{
						Toast.makeText(context,
								"关注  " + context.getResources().getString(R.string.app_name)
								+ "  成功", 1).show();
						NetDataManage.HeartBeat(context, null, 88005);
						
					}
					
					else
					{
						Toast.makeText(context, "分享成功", 1).show();
						// A book share also counts the event locally and with the analytics SDK
						// before the book report is sent.
						if(shareType==1)
						{
							Countent.add("X10");
							MobclickAgent.onEvent(context, "X10");

							// Reports the id of whichever book field is set; if both or neither
							// are set, no book report is sent.
							if(kidBook!=null&&downBook==null)
								NetDataManage.HeartBeat(context, null, 99001,kidBook.getBid());
							else if(downBook!=null&&kidBook==null) NetDataManage.HeartBeat(context, null, 99001,downBook.getBid());
						}
						else if(shareType==0)
						{
							NetDataManage.HeartBeat(context, null, 88002);
						}
					}
				}
				} else {
					Log.e("object.getString(msg).toString()", obj.getString("msg").toString());
					Toast.makeText(context, obj.getString("msg")
							.toString(), 1).show();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
