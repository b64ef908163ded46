/*
 * Shows a login dialog that takes an account number and password and sends them through
 * NetDataManage.Login, then acts on the code in the returned Login. loginCallBack passes the
 * result to processLoginResult. On success it saves the account in preferences and sends a
 * heart-beat request; the heart-beat callback then requests user info. The posted success step,
 * the heart-beat callback and the user-info callback each call login_success, which does its work
 * only once per result object. Code 101 replaces the form with a picture-code panel, whose submit
 * and refresh requests reuse the stored uName and login_sid. Network callbacks reach the UI
 * through a main-looper Handler, and a popup lists saved accounts read from a comma-separated
 * preference.
 */
package com.renrilia.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.AnimationConfig;
import com.evlelor.main.screen.MainActivity;
import com.evlelor.main.screen.MainScreenConfig;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.qq.reader.crypto.MD5Coding;
import com.renrilia.LoginState;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.BookStoreActivityNew;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.Login;
import com.renrilia.constant.Config;
import com.renrilia.constant.Utility;
import com.renrilia.db.PreferenceManager;
import com.renrilia.gl.R;
import com.renrilia.listener.ICallBack;
import com.renrilia.net.NetDataManage;
import com.renrilia.view.TextPromptDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用来显示登录对话框页面的View。
 */
@SuppressLint({ "CutPasteId", "HandlerLeak" })
public class LoginDialog extends Dialog implements View.OnClickListener {

	// 用户信息存储
	/** 当前登录的QQ. */
	public static final String CURRENT_LOGIN_QQ = "CURRENT_LOGIN_QQ";
	/** 当前QQ的密码. */
	public static final String CURRENT_LOGIN_QQ_PWD = "CURRENT_LOGIN_QQ_PWD";
	/** 登录头像的路径. */
	public static final String LOGIN_AVATAR_URL = "LOGIN_AVATAR_URL";
	/** 是否登录. */
	public static final String LOGIN_ISLOGIN = "LOGIN_ISLOGIN";
	/** 密码. */
	public static final String LOGIN_PASSWARD = "LOGIN_PASSWARD";
	/** 保存的QQ帐号集合. */
	public static final String LOGIN_QQ_SET_KEY = "LOGIN_QQ_SET_KEY";
	/** The Constant LOGIN_USID. */
	public static final String LOGIN_USID = "LOGIN_USID";
	/** 刷新标志位存储. */
	public static final String REFRESH_GUSHI = "REFRESH_GUSHI";
	/** 刷新标志位存储. */
	public static final String REFRESH_TALE = "REFRESH_TALE";
	/** 刷新标志位存储. */
	public static final String REFRESH_ABC = "REFRESH_ABC";
	/** 刷新标志位存储. */
	public static final String REFRESH_GAME = "REFRESH_GAME";
	/** 刷新标志位存储. */
	public static final String REFRESH_EDUCATION = "REFRESH_EDUCATION";
	/** 刷新标志位存储. */
	public static final String REFRESH_TONGYAO = "REFRESH_TONGYAO";
	/** 是否是Vip */
	public static final String USER_IS_VIP = "USER_IS_VIP";
	/** Vip模式 */
	public static final String USER_VIP_MODEL = "USER_VIP_MODEL";
	/** 登录接口返回：需要输入验证码 */
	public static final int LOGIN_INDENTFY = 101;
	/**
	 * 登录接口返回：记录不存在.
	 */
	public static final int LOGIN_NO_USERNAME = 205;

	// 登录返回码
	/**
	 * 登录接口返回：参数错误
	 */
	public static final int LOGIN_PARAM_ERROR = -1;
	/**
	 * 登录接口返回：密码错误
	 */
	public static final int LOGIN_PASSWORD_ERROR = 203;
	/** The Constant LOGIN_SID_ERROR. */
	public static final int LOGIN_SID_ERROR = 206;
	/**
	 * 登录接口返回：登录成功
	 */
	public static final int LOGIN_SUCCESS = 0;
	/**
	 * 帐号不存在
	 */
	public static final int NAME_ERROR = 210;
	/** 标题的TextView */
	private TextView loginDialogTitle;
	/** 登录对话框背景区域 */
	private LinearLayout LoginView;
	/** 验证图片区域 */
	private LinearLayout indentfyView;
	/** 登录的帐户输入框 */
	private EditText userText;
	/** 登录的密码输入框 */
	private EditText pwdText;
	/** 用户名输入框的文字提示 */
	private TextView userNameText;
	/** 密码输入框的文字提示 */
	private TextView userPwText;
	/** 验证码的输入框 */
	private EditText indentfyCODE;
	/** 登录的按钮 */
	private Button ok;
	/** 验证按钮 */
	private Button identfyOk;
	/** 验证图片的View */
	private ImageView indentfyImg;
	/** 下拉框的图片 */
	private ImageView openSpinner;
	/** 请输入验证码文字提示 */
	private TextView indentfyText;
	/** 验证码提示文字 */
	private TextView indentfyPromptText;
	/** 刷新验证码 */
	private TextView refreshIdentfy;
	/** 刷新验证码文字提示 */
	private TextView indentfyRefrshText;
	/** 消息处理对象 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 上下文环境 */
	private Context context;

	/**
	 * 布局文件找出来的对象
	 */
	private ImageView loginDialogSure;
	// Like loginDialogSure, these views get their size and position in the constructor from design
	// pixels scaled by MainScreenConfig; showLoginView looks up tvLogin_dialog_text again.
	private ImageView ivLogin_Dialog_Close;
	private ImageView ivLogin_dialog_title;
	private ImageView lyLogin_dialog_white_bg;
	private TextView tvLogin_dialog_text;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Activity对象
	 */
	public LoginDialog(Context context) {
		// The popBottomDialog style is applied, and the dialog is not closed by touches outside
		// it.
		super(context, R.style.popBottomDialog);
		setContentView(R.layout.login_dialog);
		setCanceledOnTouchOutside(false);
		// The context is kept for prompts, broadcasts, activity launches and the MainActivity /
		// BookStoreActivityNew checks in showPopWindow and login_success.
		this.context = context;
		Window window = this.getWindow();
		// Design sizes are multiplied by the screen scale factors and truncated to int. For
		// example, with widthScale 1.5 and heightScale 1.0 the window becomes 1290 by 670 pixels.
		window.setLayout((int)(860*MainScreenConfig.widthScale),
				(int)(670*MainScreenConfig.heightScale));
		
		loginDialogSure = (ImageView) findViewById(R.id.login_dialog_sure);
		RelativeLayout.LayoutParams loginDialogSureParams = new RelativeLayout.LayoutParams(
				(int) (770 * MainScreenConfig.widthScale),
				(int) (600 * MainScreenConfig.heightScale));
		// Each view gets new RelativeLayout params, so the sizes and margins set in code take the
		// place of those in the layout resource.
		loginDialogSureParams.topMargin = (int) (185 * MainScreenConfig.heightScale);
		loginDialogSureParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginDialogSure.setLayoutParams(loginDialogSureParams);
		ivLogin_Dialog_Close = (ImageView) findViewById(R.id.login_dialog_close);
		RelativeLayout.LayoutParams ivLogin_Dialog_CloseParams = new RelativeLayout.LayoutParams(
				(int) (90 * MainScreenConfig.widthScale),
				(int) (90 * MainScreenConfig.heightScale));
		ivLogin_Dialog_CloseParams.topMargin = (int) (150 * MainScreenConfig.heightScale);
		ivLogin_Dialog_CloseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivLogin_Dialog_Close.setLayoutParams(ivLogin_Dialog_CloseParams);

		ivLogin_dialog_title = (ImageView) findViewById(R.id.login_dialog_title);
		RelativeLayout.LayoutParams login_dialog_titleParams = new RelativeLayout.LayoutParams(
				(int) (200 * MainScreenConfig.widthScale),
				(int) (125 * MainScreenConfig.heightScale));
		login_dialog_titleParams.topMargin = (int) (75 * MainScreenConfig.heightScale);
		login_dialog_titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ivLogin_dialog_title.setLayoutParams(login_dialog_titleParams);

		lyLogin_dialog_white_bg = (ImageView) findViewById(R.id.login_dialog_white_bg);
		RelativeLayout.LayoutParams login_dialog_white_bgParams = new RelativeLayout.LayoutParams(
				(int) (770 * MainScreenConfig.widthScale),
				(int) (400 * MainScreenConfig.heightScale));
		login_dialog_white_bgParams.topMargin = (int) (305 * MainScreenConfig.heightScale);
		login_dialog_white_bgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lyLogin_dialog_white_bg.setLayoutParams(login_dialog_white_bgParams);

		tvLogin_dialog_text = (TextView) findViewById(R.id.qq_login_setting);
		RelativeLayout.LayoutParams login_dialog_textParams = new RelativeLayout.LayoutParams(
				(int) (770 * MainScreenConfig.widthScale),
				(int) (120 * MainScreenConfig.heightScale));
		login_dialog_textParams.topMargin = (int) (190 * MainScreenConfig.heightScale);
		login_dialog_textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvLogin_dialog_text.setLayoutParams(login_dialog_textParams);
		// Only the close button is wired here; showLoginView finds and wires the form views, which
		// works because setContentView has already run.
		ivLogin_Dialog_Close.setOnClickListener(this);
		showLoginView();
	}

	/**
	 * 显示登录框画面
	 */
	private void showLoginView() {
		// This method and showindentfyView switch between the same two panels. It runs again after
		// a password error to bring the form back.
		LoginView = (LinearLayout) findViewById(R.id.login_view);
		RelativeLayout.LayoutParams loginViewParams = new RelativeLayout.LayoutParams(
				(int) (600 * MainScreenConfig.widthScale),
				(int) (350 * MainScreenConfig.heightScale));
		loginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginViewParams.topMargin = (int) (320 * MainScreenConfig.heightScale);
		LoginView.setLayoutParams(loginViewParams);
		indentfyView = (LinearLayout) findViewById(R.id.login_identify);
		LoginView.setVisibility(View.VISIBLE);
		indentfyView.setVisibility(View.GONE);
		tvLogin_dialog_text = (TextView) findViewById(R.id.qq_login_setting);
		
		tvLogin_dialog_text.setText(R.string.qq_login);
		// A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so these text sizes are raw pixels scaled by
		// widthScale.
		tvLogin_dialog_text.setTextSize(0, 40 * MainScreenConfig.widthScale);
		userNameText = (TextView) findViewById(R.id.login_username_text);
		userPwText = (TextView) findViewById(R.id.login_pwd_text);
		userNameText.setTextSize(0, 30 * MainScreenConfig.widthScale);
		userPwText.setTextSize(0, 30 * MainScreenConfig.widthScale);
		userText = (EditText) findViewById(R.id.login_username);
		pwdText = (EditText) findViewById(R.id.login_pwd);

		userText.setTextSize(0, 30 * MainScreenConfig.widthScale);
		pwdText.setTextSize(0, 30 * MainScreenConfig.widthScale);
		// The fields are enabled again because onClick disables them while a login request is
		// running.
		userText.setEnabled(true);
		pwdText.setEnabled(true);
		userText.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;// 监听前的文本

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// temp holds the text captured in onTextChanged, which runs before
				// afterTextChanged. When it is longer than 11 characters, the character at index
				// 11 is removed. For example, typing a 12th digit after "12345678901" drops that
				// digit.
				if (temp.length() > 11) {
					s.delete(11, 12);
				}
			}
		});
		openSpinner = (ImageView) findViewById(R.id.open_spinner);
		openSpinner.setOnClickListener(this);
		ok = (Button) findViewById(R.id.login_ok);
		ok.setOnClickListener(this);
		ok.setTextSize(0, 30 * MainScreenConfig.widthScale);
		// The saved account is read from key CURRENT_LOGIN_QQ. Its password is read from a key
		// equal to that account, where login_success stores the hashed value that login() later
		// sends without hashing again.
		String currentQQ = BaseApplication.getInstance()
				.getPrefString(CURRENT_LOGIN_QQ, CURRENT_LOGIN_QQ);
		String currentPSWD = BaseApplication.getInstance()
				.getPrefString(CURRENT_LOGIN_QQ, currentQQ);
		// The form is filled only when the saved account is neither empty nor "-1" and a password
		// was found for it.
		if (currentQQ != null && !"".equals(currentQQ)
				&& !"-1".equals(currentQQ) && currentPSWD != null
				&& !"".equals(currentPSWD)) {

			userText.setText(currentQQ);
			pwdText.setText(currentPSWD);
		}
	}

	/**
	 * 显示验证图片对话框
	 * 
	 * @param login
	 *            登陆返回的实体类
	 */
	private void showindentfyView(Login login) {
		// The layout below uses the same size and offset as the form panel, so the picture-code
		// panel takes the form's place.
		LoginView = (LinearLayout) findViewById(R.id.login_view);
		indentfyView = (LinearLayout) findViewById(R.id.login_identify);
		RelativeLayout.LayoutParams indentfyViewParams = new RelativeLayout.LayoutParams(
				(int) (600 * MainScreenConfig.widthScale),
				(int) (350 * MainScreenConfig.heightScale));
		indentfyViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		indentfyViewParams.topMargin = (int) (320 * MainScreenConfig.heightScale);
		indentfyView.setLayoutParams(indentfyViewParams);
		LoginView.setVisibility(View.GONE);
		indentfyView.setVisibility(View.VISIBLE);
		loginDialogTitle = (TextView) findViewById(R.id.qq_login_setting);
		loginDialogTitle.setText("");
		indentfyImg = (ImageView) findViewById(R.id.login_indentify_img);
		LinearLayout.LayoutParams indentfyImgParams = new LinearLayout.LayoutParams(
				(int) (90 * MainScreenConfig.widthScale),
				(int) (40 * MainScreenConfig.heightScale));
		indentfyImg.setLayoutParams(indentfyImgParams);
		indentfyImg.setOnClickListener(this);
		indentfyText = (TextView) findViewById(R.id.login_indentify_text);
		indentfyPromptText = (TextView) findViewById(R.id.login_prompt_text);
		indentfyRefrshText = (TextView) findViewById(R.id.login_refrsh_indentify);
		indentfyText.setTextSize(0, 30 * MainScreenConfig.widthScale);
		indentfyPromptText.setTextSize(0, 18 * MainScreenConfig.widthScale);
		indentfyRefrshText.setTextSize(0, 18 * MainScreenConfig.widthScale);
		indentfyCODE = (EditText) findViewById(R.id.login_indentify_world);
		// login_sid is still empty only before the first picture-code reply has been stored, so
		// the code field gets focus only then.
		if (login_sid == null || "".equals(login_sid)) {
			indentfyCODE.requestFocus();
		}
		refreshIdentfy = (TextView) findViewById(R.id.login_refrsh_indentify);
		// Each reply overwrites the sid, so later refresh and submit requests carry the newest
		// one.
		login_sid = login.getLogin_sid();
		refreshIdentfy.setOnClickListener(this);
		identfyOk = (Button) findViewById(R.id.login_indentify_ok);
		identfyOk.setOnClickListener(this);
		identfyOk.setTextSize(0, 30 * MainScreenConfig.widthScale);
		Utility.logI("indentfy pic data = " + login.getPic_data());
		// pic_data is a Base64-encoded image. If the decoded bytes are not an image, BitmapFactory
		// returns null and the ImageView shows nothing.
		byte[] bitmapdata = Base64.decode(login.getPic_data(), Base64.DEFAULT);
		Bitmap indentfyIMG = BitmapFactory.decodeByteArray(bitmapdata, 0,
				bitmapdata.length);
		indentfyImg.setImageBitmap(indentfyIMG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_dialog_close:
			// Every way of closing the dialog also clears isClick_login_show.
			dismiss();
			MainScreenConfig.isClick_login_show = false;
			break;
		case R.id.open_spinner:
			// The popup opens only when none is held. Closing it through the item listeners or
			// cancel() sets the field to null, so the next tap opens it again.
			if (poplistWindow == null) {

				showPopWindow();
			}
			break;
		case R.id.login_ok:
			// An empty username or password gets a prompt and no request is sent.
			if (userText.getText().toString() == null
					|| "".equals(userText.getText().toString())
					|| pwdText.getText().toString() == null
					|| "".equals(pwdText.getText().toString())) {

				showToast("用户名或密码不能为空！");
			} else {
				// The fields and the button are locked while the request runs. loginCallBack and
				// processLoginResult unlock them again.
				userText.setEnabled(false);
				pwdText.setEnabled(false);
				login();
				ok.setClickable(false);
				ok.setText("登录中...");
			}
			break;
		case R.id.login_indentify_img:
			refreshIdentfyIMG();
			break;
		case R.id.login_refrsh_indentify:
			refreshIdentfyIMG();
			break;
		case R.id.login_indentify_ok:
			// Input is locked only while the request is issued; submitIdentfyIMG unlocks it right
			// after calling NetDataManage.
			indentfyCODE.setEnabled(false);
			submitIdentfyIMG();
			Log.i("LOGIN", "indentify_ok");
			break;
		default:
			break;
		}
	}

	/** 验证图片的回调对象 */
	private ICallBack submitIdentfy = new ICallBack() {

		// setFinished reads the result that setData stored. Unlike the other callbacks, this one
		// does not check it for null.
		private Login login = null;

		@Override
		public void setProgress(int progress) {
		}

		@Override
		public void setFinished(boolean flag) {
			if (flag) {
				// On a wrong code the input is cleared on the main thread. The reply still goes to
				// processLoginResult, which for code 101 shows the picture-code panel again with
				// the image from this same reply.
				if (login.getCode() == LOGIN_INDENTFY) {
					showToast("验证码错误，请重新输入验证码！");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (indentfyCODE != null
									|| !indentfyCODE.getText().equals("")) {
								indentfyCODE.setText("");
							}
						}
					});
				}
				processLoginResult(login);
				indentfyCODE.setText("");
			}
		}

		@Override
		public void setError(String error) {

		}

		@Override
		public void setData(Message msg) {
			login = (Login) msg.obj;
		}
	};

	/**
	 * 验证图片,提交验证图片
	 */
	private void submitIdentfyIMG() {
		String idnetfyCODE = indentfyCODE.getText().toString();
		// Sends the account from the last login(), the latest sid and the typed code as a query
		// string.
		NetDataManage.Login(context, submitIdentfy, "uin=" + uName
				+ "&login_sid=" + login_sid + "&value=" + idnetfyCODE);
		indentfyCODE.setEnabled(true);
	}

	/** 刷新验证码回调对象 */
	private ICallBack refreshIdentfyCallback = new ICallBack() {

		private Login login = null;

		@Override
		public void setProgress(int progress) {
		}

		@Override
		public void setFinished(boolean flag) {
			// A new picture is shown only when setData delivered a Login.
			if (flag && (login != null)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						showindentfyView(login);
					}
				});
			}
		}

		@Override
		public void setError(String error) {
			showToast("验证码刷新失败");
		}

		@Override
		public void setData(Message msg) {
			login = (Login) msg.obj;
		}
	};

	/**
	 * 刷新验证图片
	 */
	private void refreshIdentfyIMG() {
		// Calls the same endpoint with an empty value, which asks for a new image under the
		// current sid.
		NetDataManage.Login(context, refreshIdentfyCallback, "uin=" + uName
				+ "&login_sid=" + login_sid + "&value=");
	}

	/**
	 * 判断是不是输入了特殊字符
	 */
	public static boolean hasSpecialCharacter(String password) {
		// find() returns true as soon as any one of the listed symbols appears anywhere. For
		// example, "ab#1" gives true, while "abc" and the empty string give false.
		String regEx = "[~!@#$%^&*<>]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(password);
		return matcher.find();
	}

	/** The swap pwd. */
	private String uName = null, swapPWD = null,

	/** The login_sid. */
	login_sid = null;

	/**
	 * 发送登录请求
	 */
	private void login() {

		
		// The saved current account is cleared, so no account counts as current until a success
		// writes it back.
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				CURRENT_LOGIN_QQ, "");
		String userName = userText.getText().toString();
		uName = userName;
		String pwd = pwdText.getText().toString();
		Utility.logI("urerName =  " + userName);
		String passward = null;
		if (uName != null && !uName.equals("")) {
			if (pwd != null && !pwd.equals("")) {
				// 长度为32时视为已经是MD5值
				if (pwd.length() == 32) {
					passward = pwd;
				} else {
					passward = encrypt(pwd);
				}
				swapPWD = passward;
				// The result comes back through loginCallBack, which leads to processLoginResult.
				NetDataManage.Login(context, loginCallBack, "uin=" + userName
						+ "&pwd=" + passward);
			}
		}
	}

	/** 显示一个提示的Toast */
	private void showToast(final String msg) {
		// Posting to the main-looper handler lets callbacks on any thread show a prompt.
		handler.post(new Runnable() {
			@Override
			public void run() {
				new TextPromptDialog(context, msg, 0)
						.Show();
				
			}
		});
	}

	/** 取消登录对话框 */
	private void cancelThisDialog() {
		// Dismissal is posted, so callbacks can call this from any thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
				MainScreenConfig.isClick_login_show = false;
			}
		});
	}

	/** 登录回调对象 */
	private ICallBack loginCallBack = new ICallBack() {
		private Login login = null;

		@Override
		public void setProgress(int progress) {
		}

		@Override
		public void setFinished(boolean flag) {
			// The button is made clickable again whatever the outcome.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (ok != null) {
						//重新登录的话，需要重新赋为可点击状态
						ok.setClickable(true);
					}
				}
			});
			if (flag) {
				// processLoginResult runs only if setData stored a Login before this call.
				if (login != null) {
					processLoginResult(login);
				}
			}
		}

		@Override
		public void setError(String error) {
			Log.d("LoginDialog", error);
			// A network failure shows a prompt, clears the shown flag and restores the form's
			// enabled state and button text.
			showToast("网络不给力，请检查网络");
			MainScreenConfig.isClick_login_show = false;
			handler.post(new Runnable() {

				@Override
				public void run() {
					userText.setEnabled(true);
					pwdText.setEnabled(true);
					ok.setClickable(true);
					ok.setText("登录");
				}
			});
		}

		@Override
		public void setData(Message msg) {
			login = (Login) msg.obj;
		}
	};

	/** 用户信息回调对象 */
	private ICallBack userInfoCallBack = new ICallBack() {

		@Override
		public void setProgress(int progress) {
		}

		@Override
		public void setFinished(boolean flag) {
			if (flag) {
				// The stored user info is loaded into LoginState. Its VIP value drives vipControl
				// and vipEndDate.
				LoginState.currentUser = PreferenceManager.getInstance().getUserInfo();
				LoginState.vipModel = PreferenceManager.getInstance().getUserInfo().getVIP();
				final String strIsLogin 
					= BaseApplication.getInstance().getPrefString(
							CURRENT_LOGIN_QQ, LOGIN_ISLOGIN);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only "1" counts as logged in. login_success returns at once if log was
						// already handled; then the VIP notices and the book-store broadcast
						// follow. The dialog is closed in both branches.
						if (strIsLogin.equals("1")){
							showToast("登录成功！");
							login_success(log);
							vipControl();
							vipEndDate();
							context.sendBroadcast(new Intent(
									"update_book_store_content"));
						} else {
							showToast("登录失败！");
						}
						cancelThisDialog();
					}
				});

				AnimationConfig.refreshAvatar = true;
			}
		}

		@Override
		public void setError(String error) {
			showToast("网络不给力，请检查网络");
			handler.post(new Runnable() {
				@Override
				public void run() {
					ok.setClickable(true);
					// After a user-info failure, the button text is reset to the confirm label.
					ok.setText("确认");
				}
			});
		}

		@Override
		public void setData(Message msg) {
		}
	};

	/** 登录结果回调对象 */
	private ICallBack heartBeatLoginCallBack = new ICallBack() {
		

		@Override
		public void setProgress(int progress) {

		}

		@Override
		public void setFinished(boolean flag) {
			
			if (flag) {
				final String strIsLogin 
					= BaseApplication.getInstance().getPrefString(
															CURRENT_LOGIN_QQ, 
															LOGIN_ISLOGIN);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the stored login flag is "1", the shown flag is cleared,
						// login_success runs (or returns at once if already done) and the un-VIP
						// refresh broadcast is sent.
						if (strIsLogin.equals("1")){
							MainScreenConfig.isClick_login_show = false;
							login_success(log);
							context.sendBroadcast(new Intent(
									"update_un_vip_refresh"));
						}
						cancelThisDialog();
					}
				});

				AnimationConfig.refreshAvatar = true;
				// User info is requested after every successful heart beat, whatever the login
				// flag. Its callback shows the VIP notices.
				NetDataManage.UserInfo(context, userInfoCallBack,
										true);
			}
		}

		@Override
		public void setError(String error) {
			// On heart-beat failure, no user-info request is made.
			Log.e("ConnectService",
					"can't complete the heart beat of login success");
			showToast("网络不给力，请检查网络");
		}

		@Override
		public void setData(Message msg) {
		}
	};

	/**
	 * 处理登录结果
	 * 
	 * @param login
	 *            登录信息实体对象
	 */
	private void processLoginResult(Login login) {
		Log.d("logcode===", new StringBuilder(String.valueOf(login.getCode()))
				.toString());
		// Names longer than 10 characters are forced to NAME_ERROR, whatever the server said.
		// Since the watcher allows 11 characters, an 11-character entry always ends here.
		if (userText.getText().toString().length() > 10) {
			login.setCode(NAME_ERROR);
		}
		switch (login.getCode()) {
		case LOGIN_PARAM_ERROR:
			MainScreenConfig.isClick_login_show = false;
			showToast("帐号或者密码错误！");
			ok.setClickable(true);
			ok.setText("登录");
			break;
		case LOGIN_SUCCESS:
			// Stores the account, usid and VIP flag. It then posts dismissal, sends the heart beat
			// with the code 11002 and posts login_success.
			BaseApplication.getInstance().putPrefString(
					CURRENT_LOGIN_QQ, CURRENT_LOGIN_QQ, login.getUin());

			BaseApplication.getInstance().putPrefString(
					CURRENT_LOGIN_QQ, LOGIN_USID, login.getUsid());
			BaseApplication.getInstance().putPrefString(
					USER_VIP_MODEL, USER_VIP_MODEL, String.valueOf(login.getIs_vip()));
			MainScreenConfig.isClick_login_show = false;
			cancelThisDialog();
			NetDataManage.HeartBeat(context, heartBeatLoginCallBack,
					11002);
			// The posted runnable and both later callbacks all pass this same object, so
			// login_success runs its body only once for this login.
			log = login;
			handler.post(new Runnable() {
				public void run() {

					login_success(log);
				}
			});
			
			break;
		case LOGIN_INDENTFY:
			MainScreenConfig.isClick_login_show = false;
			// The picture-code panel is built on the main thread from this reply's image and sid.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showindentfyView(login);
				}
			});
			break;
		case LOGIN_PASSWORD_ERROR:
			MainScreenConfig.isClick_login_show = false;
			showToast("密码错误！");
			// Brings the form panel back, so the saved credentials are filled in again.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showLoginView();

				}
			});
			ok.setClickable(true);
			ok.setText("登录");
			break;
		case LOGIN_NO_USERNAME:
			MainScreenConfig.isClick_login_show = false;
			showToast("QQ号码输入错误！");
			ok.setClickable(true);
			ok.setText("登录");
			break;
		// No prompt or reset is done here. loginCallBack still makes the button clickable, but its
		// "登录中..." text stays.
		case LOGIN_SID_ERROR:
			break;
		case NAME_ERROR:
			MainScreenConfig.isClick_login_show = false;
			showToast("该帐号不存在！");
			ok.setClickable(true);
			ok.setText("登录");
			break;
		// Any unlisted code gets a generic failure prompt and resets the button.
		default:
			MainScreenConfig.isClick_login_show = false;
			showToast("登录失败！请检查帐号。");
			ok.setClickable(true);
			ok.setText("登录");
			break;
		}
	}

	/** 保存成功的登录结果实体对象 */
	private Login log;

	/** 已经处理过登录成功的实体对象 */
	private Login successLogin;

	/**
	 * 表示登录成功，接下来做的事情。
	 * 
	 * @param login
	 *            登录的实体对象
	 */
	private void login_success(Login login) {
		// The check uses identity (==), not equals, so a different Login object with the same
		// content runs the body again.
		if (login == successLogin)
			return;
		successLogin = login;

		Countent.add("UT");
		MobclickAgent.onEvent(context, "UT");
		String qqNums = BaseApplication.getInstance().getPrefString(
				LOGIN_QQ_SET_KEY, LOGIN_QQ_SET_KEY);
		// When the saved list is empty or "-1", the account becomes the whole list, without a
		// comma.
		if (qqNums == null || "".equals(qqNums) || "-1".equals(qqNums)) {
			BaseApplication.getInstance().putPrefString(
					LOGIN_QQ_SET_KEY, LOGIN_QQ_SET_KEY, login.getUin());
		} else {
			// split drops trailing empty strings, so "111,222," gives ["111","222"]. The HashSet
			// removes duplicates, and an account of "-1" is not added. The list is rebuilt with a
			// comma after each entry, in the set's iteration order.
			String[] nums = qqNums.split(",");
			Set<String> sets = new HashSet<String>();
			for (String sn : nums) {
				sets.add(sn);
			}
			if (!login.getUin().equals("-1")) {
				sets.add(login.getUin());
			}
			StringBuilder sb = new StringBuilder();
			Iterator<String> its = sets.iterator();
			while (its.hasNext()) {
				sb.append(new StringBuilder(String.valueOf(its.next()))
						.append(",").toString());
			}
			sb.delete(sb.length(), sb.length());
			BaseApplication.getInstance().putPrefString(
					LOGIN_QQ_SET_KEY, LOGIN_QQ_SET_KEY, sb.toString());
		}
		// Saves the avatar URL, the hashed password under a key equal to the typed username, and
		// the current account.
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				LOGIN_AVATAR_URL, login.getAvatar_url());
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				uName, swapPWD);
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				CURRENT_LOGIN_QQ, login.getUin());

		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				CURRENT_LOGIN_QQ, login.getUin());
		// Sets the six REFRESH flags to "1" under CURRENT_LOGIN_QQ.
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				REFRESH_TALE, "1");
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				REFRESH_ABC, "1");
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				REFRESH_GAME, "1");
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				REFRESH_EDUCATION, "1");
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				REFRESH_TONGYAO, "1");
		BaseApplication.getInstance().putPrefString(CURRENT_LOGIN_QQ,
				REFRESH_GUSHI, "1");
		// 更新用户保存日期信息
		String strLastDate = "LOGIN_LATESTDATE";
		String strDelivered = "ONLINEDELIVERED";
		// The keys get the account as a prefix. For example, account "12345" gives
		// "12345LOGIN_LATESTDATE" and "12345ONLINEDELIVERED".
		if (login.getUin() != null) {
			strLastDate = new StringBuilder(String.valueOf(login.getUin()))
					.append(strLastDate).toString();
			strDelivered = new StringBuilder(String.valueOf(login.getUin()))
					.append(strDelivered).toString();
		}
		String strLastLoginDate = BaseApplication.getInstance()
				.getPrefString(CURRENT_LOGIN_QQ, strLastDate);
		// 当前日期
		Calendar c = Calendar.getInstance();
		int nYear = c.get(Calendar.YEAR); // 获取当前年份
		int nMonth = c.get(Calendar.MONTH); // 获取当前月份
		int nDay = c.get(Calendar.DAY_OF_MONTH); // 获取当前月份的日期号码
		// Calendar.MONTH starts at 0, so January is written as 0. The string is only compared for
		// equality, so that offset has no effect.
		String strNewLastDate = new StringBuilder().append(nYear).append('-')
				.append(nMonth).append('-').append(nDay).toString();
		// On the first login under a new date string, the date is stored and ONLINEDELIVERED is
		// reset to "0".
		if ((null == strLastLoginDate)
				|| (!strLastLoginDate.equals(strNewLastDate))) {
			BaseApplication.getInstance().putPrefString(
					CURRENT_LOGIN_QQ, strLastDate, strNewLastDate);
			BaseApplication.getInstance().putPrefString(
					CURRENT_LOGIN_QQ, strDelivered, "0");
		}

		if (context instanceof MainActivity)
			((MainActivity) context).handleClick(46);
		try {
			if (login.getAvatar_url() != null
					&& !"".equals(login.getAvatar_url())) {
				// The avatar is downloaded asynchronously, and only when the URL is non-empty.
				downUserIcon(login.getAvatar_url(), login.getUin());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		this.context.sendBroadcast(new Intent("update_book_store_content"));
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back posts the dismissal and consumes the event, so super.onKeyDown is not reached for
		// this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelThisDialog();
			MainScreenConfig.isClick_login_show = false;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void cancel() {
		// This does not call super.cancel(), so it only closes the history popup and leaves the
		// dialog open. The username field's touch listener uses it.
		if (poplistWindow != null) {
			poplistWindow.dismiss();
			poplistWindow = null;
		}
	}

	/** 历史账号下拉框的对象 */
	private PopupWindow poplistWindow;

	/**
	 * 显示下拉框
	 */
	
	private void showPopWindow() {
		// The size comes from userText's measured size, so it is meaningful only after layout:
		// slightly narrower than the field and twice its height.
		int popWidth = userText.getWidth() - 3;
		int popHeight = userText.getHeight() * 2;
		String loginUser = BaseApplication.getInstance().getPrefString(
				LOGIN_QQ_SET_KEY, LOGIN_QQ_SET_KEY);
		LinearLayout popParent = null;
		// The popup is built only when the context is one of these two activities; otherwise the
		// tap does nothing.
		if ((context instanceof BookStoreActivityNew)
				|| (context instanceof MainActivity)) {
			if (context instanceof BookStoreActivityNew) {
				BookStoreActivityNew mainActivity = (BookStoreActivityNew) context;
				popParent = (LinearLayout) mainActivity.getLayoutInflater()
						.inflate(R.layout.pop_spinner, null);
			} else {
				MainActivity mainActivity = (MainActivity) context;
				popParent = (LinearLayout) mainActivity.getLayoutInflater()
						.inflate(R.layout.pop_spinner, null);
			}
			ListView listV = (ListView) popParent.findViewById(R.id.pop_spinner);
			popParent.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false lets key events pass through.
					return false;
				}
			});

			listV.setAdapter(new popAdapter());
			poplistWindow = new PopupWindow(popParent, popWidth, popHeight, false);
			// The popup is shown only when the saved list is longer than 2 characters. For
			// example, "12345," is shown but "1," is not.
			if (loginUser != null && loginUser.length() > 2) {
				poplistWindow.showAsDropDown(userText, 2, -4);
				userText.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Touching the username field afterwards closes the popup. Returning false
						// still lets the EditText handle the touch.
						cancel();
						return false;
					}
				});
				
				// A transparent background and outside touch let the popup close on touches
				// outside it. It stays unfocusable, so the keyboard stays with the EditText.
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
				poplistWindow.setBackgroundDrawable(dw);
				poplistWindow.setOutsideTouchable(true);
				poplistWindow.setFocusable(false);
			}
		}

	}

	/**
	 * 下拉框的适配器，适配qq号码
	 */
	class popAdapter extends BaseAdapter {

		String qqs;
		private List<String> qqCounts = new ArrayList<String>(10);

		int itemHeight = 0;

		public popAdapter() {
			// Reads the comma list into a local variable; the trailing comma adds no empty item.
			// The item height comes from a dimension resource.
			String qqs = BaseApplication.getInstance().getPrefString(
					LOGIN_QQ_SET_KEY, LOGIN_QQ_SET_KEY);
			if (qqs != null) {
				String[] qqsnum = qqs.split(",");
				for (String qq : qqsnum) {
					qqCounts.add(qq);
				}
				itemHeight = context.getResources().getDimensionPixelSize(
						R.dimen.login_pop_item_height);
			}
		}

		@Override
		public int getCount() {
			return qqCounts.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the account string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 设置每个item的显示内容
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflated rows are reused through the ViewHolder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pop_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
				holder.qqCount = (TextView) convertView
						.findViewById(R.id.pop_item_qq);
				// The one-argument setTextSize uses scaled-pixel units, unlike the pixel sizes
				// elsewhere.
				holder.qqCount.setTextSize(22 * MainScreenConfig.textSizeScale);

				holder.deleteQQ = (Button) convertView
						.findViewById(R.id.pop_item_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.qqCount.setText(qqCounts.get(position));
			holder.qqCount.setOnClickListener(onClickQQCount);

			holder.deleteQQ.setOnClickListener(onDelteQQCount);
			// The tag carries the account string that the delete listener reads.
			holder.deleteQQ.setTag(qqCounts.get(position));
			return convertView;
		}

		class ViewHolder {
			Button deleteQQ;

			TextView qqCount;
		}

		private View.OnClickListener onClickQQCount = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v instanceof TextView) {
					String qq = ((TextView) v).getText().toString();
					// Picking an account fills it in with its stored password hash, which login()
					// sends unchanged because it has 32 characters. The popup then closes.
					String pwd = BaseApplication.getInstance()
							.getPrefString(CURRENT_LOGIN_QQ, qq);
					userText.setText(qq);
					pwdText.setText(pwd);
					if (poplistWindow != null) {
						poplistWindow.dismiss();
						poplistWindow = null;
					}
				}
			}
		};

		private View.OnClickListener onDelteQQCount = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Button extends TextView, so this check passes. The account is removed from the
				// list, the preference is rewritten, preferences named by the account are deleted,
				// and the fields are cleared if they show that account.
				if (v instanceof TextView) {
					String qq = v.getTag().toString();
					qqCounts.remove(qq);
					StringBuilder sb = new StringBuilder();
					for (String num : qqCounts) {
						sb.append(new StringBuilder(String.valueOf(num)).append(
								",").toString());
					}
					sb.delete(sb.length(), sb.length());
					BaseApplication.getInstance().putPrefString(
							LOGIN_QQ_SET_KEY, LOGIN_QQ_SET_KEY, sb.toString());
					BaseApplication.getInstance().deleteSharedPreferences(qq);
					String userQQ = userText.getText().toString();
					if (userQQ.equals(qq)) {// 当前输入框显示
						userText.setText("");
						pwdText.setText("");
					}
					notifyDataSetChanged();
					if (poplistWindow != null) {
						poplistWindow.dismiss();
						poplistWindow = null;
					}
				}
			}
		};
	}

	/**
	 * 下载用户的头像图片
	 * 
	 * @param paramsUrl
	 *            头像位置的连接地址
	 * @param uin
	 *            QQ号码
	 */
	private void downUserIcon(final String paramsUrl, final String uin) {
		// Fetching, decoding and saving all run off the main thread.
		new AsyncTask<Integer, Void, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {

				String url = paramsUrl;
				InputStream is = fetch(url);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				//文件存储路径
				String savePath = Config.TEMP_COVER_PATH[Config.MAIN_INDEX]
						+ uin 
						+ ".jpg";

				try {
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
				// saveBitmap returns false for a null bitmap, so a failed fetch or decode gives 0.
				if (LoginDialog.saveBitmap(savePath, bitmap)) {
					return 1;
				} else {
					return 0;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {

				// Neither result is acted on.
				if (result == 0) {
					// 失败
				} else {
					// 成功
					handler.post(new Runnable() {

						@Override
						public void run() {
						}
					});

				}
				super.onPostExecute(result);
			}

		}.execute(0);

	}

	/**
	 * 得到用户头像文件
	 * 
	 * @param url
	 *            用户头像的下载地址
	 * @return 返回下载头像数据的读取流对象
	 */
	private InputStream fetch(String url) {
		// Returns null on any failure. The caller closes the stream.
		InputStream ins = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			ins = (response.getEntity().getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ins;
	}

	/**
	 * 保存 Bitmap 到本地文件。
	 * 
	 * @param filename
	 *            输入参数，文件路径
	 * @param bitmap
	 *            输入参数，要保存的Bitmap对象
	 * @return 返回保存的结果，True 或是 False
	 */
	public static boolean saveBitmap(String filename, Bitmap bitmap) {
		if (bitmap == null)
			return false;
		Utility.logI("saveBitmap String filename = " + filename);
		FileOutputStream out = null;
		File file = new File(filename);
		try {
			// Missing parent directories and the file are created before writing.
			if (!file.exists()) {
				File parentFile = file.getParentFile();
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			out = new FileOutputStream(filename);// 需要保存图片的路径
			// PNG is lossless, so the quality value 90 is ignored. The value from compress is
			// returned.
			boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			Utility.logI("save bitmap sucess");
			return b;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also closes the stream when an exception skipped the close above.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 对字符串进行MD5处理。
	 * 
	 * @param data
	 *            输入参数，字符串
	 * @return 处理得到的字符串。
	 */
	private static String encrypt(String data) {
		String psw_hex = null;
		try {
			// Returns the MD5 of the UTF-8 bytes as hex. MD5's 128 bits give 32 hex characters,
			// which is the length login() checks for. If UTF-8 is unsupported, the default charset
			// is used.
			psw_hex = MD5Coding.encode2HexStr(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			psw_hex = MD5Coding.encode2HexStr(data.getBytes());
		}
		return psw_hex;
	}

	/**
	 * VIP账户登录，提示设备数量超出限制。
	 */
	private void vipControl(){
		// The notice shows only for VIP model "4". Its button dismisses this login dialog.
		if (LoginState.vipModel != null
				&& LoginState.vipModel.equals("4")) {

			new AlertDialog.Builder(context)
					.setTitle("提醒")
					.setMessage("温馨提示：VIP购书特权只允许5台设备使用，此台设备将不能享受免费下载图书特权")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dismiss();
								}
							}).show();
		}
	}

	/**
	 * VIP账户登录,提示VIP过期
	 */
	public void vipEndDate() {

		// If the model last saved for uName equals the current one, nothing is shown. The current
		// model is saved before a notice is shown, so each change is announced once.
		String vipModel = BaseApplication.getInstance().getPrefString(
				USER_VIP_MODEL, uName);
		if (vipModel.equals(LoginState.vipModel))
			return;
		else if (LoginState.vipModel != null
				&& LoginState.vipModel.equals("2")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			BaseApplication.getInstance().putPrefString(USER_VIP_MODEL,
					uName, LoginState.vipModel);
			builder.setMessage("明天就不能享受VIP特权了，立即续费继续享受VIP特权吧！");
			builder.setTitle("会员提醒");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent personalCenter = new Intent(context,
									PersonalCenterActivity.class);
							Bundle bundle = new Bundle();
							// The "value" extra of 4 is passed to PersonalCenterActivity.
							bundle.putInt("value", 4);
							personalCenter.putExtras(bundle);
							context.startActivity(personalCenter);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		} else if (LoginState.vipModel != null
				&& LoginState.vipModel.equals("3")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// This branch saves and shows its notice like the "2" branch, but with different text.
			BaseApplication.getInstance().putPrefString(USER_VIP_MODEL,
					uName, LoginState.vipModel);
			builder.setMessage("VIP会员到期了，继续享受尊贵特权吗？");
			builder.setTitle("提醒");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Intent personalCenter = new Intent(context,
									PersonalCenterActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("value", 4);
							personalCenter.putExtras(bundle);
							context.startActivity(personalCenter);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();

		}
	}
}
