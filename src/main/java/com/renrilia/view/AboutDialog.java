/*
 * A popup dialog with four tabs (settings, feedback, about and recommended apps), where picking a
 * tab shows its content area and hides the other three. The constructor sizes every view from the
 * width and height passed in and the screen metrics, through initDialog, which builds each tab in
 * a fixed order. tabListener switches tabs and saves the chosen tab number with
 * Utility.setAboutShow, and show() reads that number back to restore the same tab. Settings
 * switches and the timer radio group write their values through DownLoadManager and log analytics
 * events. Feedback results reach the user as prompt dialogs posted through a Handler.
 */
package com.renrilia.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.AnimationConfig;
import com.evlelor.main.screen.MainScreenConfig;
import com.welnetia.kids.Tools.Phone;
import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.androidhtppclient.BaseActivity;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.bean.RecommendInfo;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.listener.ICallBack;
import com.renrilia.listener.OnChangedListener;
import com.umeng.analytics.MobclickAgent;

/**
 * The dialog holds every child view as a field, so each builder method must run before the show
 * and hide helpers that touch its views.
 */
public class AboutDialog extends Dialog
{
	private Context						context;												// 上下文对象(实例化对象的时候由外部提供)
	private DisplayMetrics			dm;													// 用于获取手机分辨率的一个对象
	
	private int								width;												// dialog的准确宽度 由传入的参数决定
	private int								height;												// dialog的准确高度 由传入的参数决定

	private int								subWidth;											// 四个显示切换的子控件的宽
	/**
	 * Mode passed to the constructor; initDialog receives the same value as a parameter, and a
	 * value of 1 opens straight on the feedback tab.
	 */
	private int 							nMode;
	/**
	 * Set at the end of the constructor from the phone model string, so it is still false while
	 * initDialog lays out the views.
	 */
	private boolean phoneinfo = false;
	
	/**
	 * Root layout inside the window; the about WebView is added to it in code instead of coming
	 * from the layout file.
	 */
	private RelativeLayout rllRoot;
	private ImageView aboutClose;
	private TextView about_tab_channel;
	private TextView aboutView;
	private TextView feedbackView;
	private TextView recommendView;
	private TextView settingView;
	
	/**
	 * Created again on each setAboutView call; the earlier instance is removed from rllRoot first
	 * so the WebViews do not pile up.
	 */
	private WebView				aboutWebView;
	private TextView			feedbackTextView1;
	private TextView			feedbackTextView2;
	private TextView			feedbackTextView3;
	private TextView			recommend_default_text;
	private EditText			feedbackEditText;
	private EditText			qqEditText;
	private EditText			phoneEditText;
	private ImageView			completeButton;
	
	private LinearLayout setting_layout;
	private LinearLayout setting_music_layout;
	private LinearLayout setting_wlan_layout;
	private LinearLayout setting_down_layout;
	private LinearLayout setting_back_layout;
	private LinearLayout setting_clock_layout;
	private TextView setMusicTv;
	private ImageView setMusicImg;
	private SlipButton setMusicbt;
	private TextView setWLANTv;
	private ImageView setWLANImg;
	private SlipButton setWLANbt;
	private TextView setDownTv;
	private ImageView setDownImg;
	private SlipButton setDownbt;
	private TextView setBackTv;
	private ImageView setBackImg;
	private SlipButton setBackbt;
	private TextView setClockTv;
	private ImageView setClockImg;
	private RadioGroup setTimeGroup;
	private RadioButton setTimeCanel;
	private RadioButton setTime15;
	private RadioButton setTime30;
	private RadioButton setTime60;
	private RadioButton setTime90;
	private TextView setTimeTextView;
 
 	/**
 	 * Built from the recommend-app list in DBManager; setRecommendView replaces it with a fresh
 	 * adapter each time it runs.
 	 */
 	private RecommendAdapter adapter;
	private ListView recommend_listview;
	
	/**
	 * Plays the tab-switch sound in tabListener.
	 */
	private SoundPlayer					ButtonSound;

	/**
	 * Lets outside code send prompt messages; a message's obj must be a String, because
	 * handleMessage casts it.
	 */
	public Handler getHandler()
	{
		return handler;
	}

	/**
	 * width and height are the dialog's size in pixels; nMod chooses the first tab (1 opens
	 * feedback, any other value hides all content areas).
	 */
	public AboutDialog(Context context, 
										int width, 
										int height, 
										int nMod)
	{
		// The content view is set right after super so that the findViewById calls in initDialog
		// can find the layout's views.
		super(context, R.style.popBottomDialog);
		setContentView(R.layout.about_tab);
		// Called before any sizing that reads MainScreenConfig.widthScale.
		MainScreenConfig.getDisplayMetrics(context);
		
		dm = context.getResources().getDisplayMetrics();
		this.context = context;
		this.width = width;
		this.height = height;
		
		// The 6% screen-width inset of rllRoot is taken off and the rest is split into four tab
		// widths. Example: width 1000 on a 1280-pixel-wide screen gives (1000 - 76.8) / 4 = 230.8,
		// which the cast cuts to 230.
		this.subWidth = (int)((this.width - dm.widthPixels*0.06) / 4);

		ButtonSound = new SoundPlayer(this.context);
		this.nMode = nMod;

		// initDialog needs dm, width, height, subWidth and ButtonSound, so all of them are set
		// before this call.
		initDialog(nMod);

		// Computed after initDialog has run.
		phoneinfo = Phone.getPhoneModel().contains("华为");
	}

	/**
	 * Runs from the constructor and again from show() when the settings tab is saved, so each step
	 * re-finds its views and resets their layout params. Calling it twice is safe because
	 * setAboutView removes the old WebView first.
	 */
	public void initDialog(int nMode) {
		// Records the same event id in the local Countent store and in the MobclickAgent analytics
		// service.
		Countent.add("Z12");
		MobclickAgent.onEvent(context,"Z12");
		
		// A touch outside the window cancels the dialog.
		this.setCanceledOnTouchOutside(true);

		// aboutdilog宽高
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();	// 获取当前窗口的属性
		// Clears dimming behind the window. These attribute edits are applied with setAttributes
		// in invalidate.
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.width = width;															// 设置dialog宽度
		lp.height = height;														// 设置dialog高度
		
		rllRoot = (RelativeLayout) this.findViewById(R.id.rllRoot);	//根布局
		// rllRoot is inset by 6% of the screen on each axis and centred. Example: width 1000 with
		// a 1280-pixel screen gives 1000 - 76 = 924 pixels.
		RelativeLayout.LayoutParams rllRootLp = new RelativeLayout.LayoutParams(
						(int) (width - dm.widthPixels * 0.06),
						(int) (height - dm.heightPixels * 0.06));
		rllRootLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rllRoot.setLayoutParams(rllRootLp);
		
		aboutClose = (ImageView) this.findViewById(R.id.exchange_outer_layout);	//关闭按钮
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aboutClose.getLayoutParams();
		// The close button is square, 1/8 minus 1/32 of the dialog width; for width 1000 this is
		// 125 - 31 = 94 pixels.
		params.width = (width >> 3) - (width >> 5);
		params.height =  (width >> 3) - (width >> 5);
		aboutClose.setLayoutParams(params);
		aboutClose.setOnClickListener(tabListener);
		
		about_tab_channel = (TextView)this.findViewById(R.id.about_tab_channel);	//渠道号
		// The channel-id label is 10% by 5% of the screen and pinned to the bottom-left corner
		// with small screen-relative margins.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				 (int)(dm.widthPixels * 0.10),
				 (int)(dm.heightPixels * 0.05));
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params1.bottomMargin = (int) (dm.heightPixels * 0.045);
		params1.leftMargin = (int) (dm.widthPixels * 0.03);
		// Text sizes throughout are pixel values scaled by MainScreenConfig.widthScale, so labels
		// track the screen width.
		about_tab_channel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25* MainScreenConfig.widthScale);
		about_tab_channel.setLayoutParams(params1);
		about_tab_channel.setText("ID:"+Utility.getChannelCode(context));
		
		// setFeedbackView must run before setRecommendView, because it looks up
		// recommend_default_text, which setRecommendView then styles.
		setAboutView();
		setFeedbackView();
		setSettingView();
		setRecommendView();
		// For any mode other than 1, the about, feedback and recommend areas are hidden while the
		// settings layout keeps its layout-file visibility. Mode 1 goes through the same click
		// path as a user tap on the feedback tab.
		if (nMode != 1) {
			onGoneAboutView();
			onGonefeedbackView();
			onGoneRecommend();
		} else {//反馈
			// This also saves tab 2 with Utility.setAboutShow and logs the feedback-tab event,
			// just as a real tap would.
			tabListener.onClick(feedbackView);
		}
		// Runs after all tabs are built, whichever mode was chosen.
		setInputMethodManager();
	}
	
	/**
	 * Applies the dialog width and height and the cleared dim flag to the window; initDialog only
	 * edits the attribute object.
	 */
	public void invalidate()
	{
		// aboutdilog宽高
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();	// 获取当前窗口的属性
		lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.width = width;															// 设置dialog宽度
		lp.height = height;														// 设置dialog高度
		// setAttributes is the call that pushes the edited parameters to the window.
		this.getWindow().setAttributes(lp);
	}
	
	/** description：设置推荐 */
	public void setRecommendView(){
		// Fourth tab label; initDialog calls this method, and show() calls it again for tab 4 so
		// the list is rebuilt from the database.
		recommendView = (TextView) this.findViewById(R.id.recommendView);
		recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		recommendView.setWidth(subWidth);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) recommendView.getLayoutParams();
		// Left margin is two thirds of the width plus 30; for width 1000 this is (333 << 1) + 30 =
		// 696 pixels.
		params1.setMargins(((width / 3) << 1) + 30, height / 36, 0, 0);
		recommendView.setLayoutParams(params1);
		recommendView.setOnClickListener(tabListener);
		
		//应用列表
		recommend_listview = (ListView)this.findViewById(R.id.recommend_listview);	
		// The shared content box: width minus two sixteenths, height minus a fifth and a seventh.
		// Example: 1000 by 700 gives 1000 - 124 = 876 by 700 - 140 - 100 = 460 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - (width >> 4 << 1), height - (height / 5) - (height / 7));
		params.setMargins((width >> 5), height / 6, width >> 5, height / 8);
		recommend_listview.setLayoutParams(params);
		// The adapter gets the list as it stands now; rows added to the database later show up
		// only after a new adapter is built.
		adapter  = new RecommendAdapter(context,
					DBManager.getInstance().getAllRecommendApp());
		
		recommend_listview.setAdapter(adapter);
		recommend_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id)
			{
				// Reads the item from a fresh database list rather than from the adapter, so
				// position indexes the list as it is at click time.
				RecommendInfo info_dowm = DBManager.getInstance().getAllRecommendApp().get(position);
				info_dowm.getBid();
			}});
		
		// Tells the list to redraw from the adapter it was just given.
		adapter.notifyDataSetChanged();
		
		//暂无推荐应用
		RelativeLayout.LayoutParams remmond_text = new RelativeLayout.LayoutParams(
				width - (width >> 4 << 1), height - (height / 5) - (height / 7));
		// The placeholder text gets the same box and margins as the list, so the two take the same
		// place.
		remmond_text.setMargins((width >> 5), height / 6, width >> 5, height / 8);
		// -1 is RelativeLayout.TRUE, so this centres the text in rllRoot.
		remmond_text.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		// recommend_default_text must already be set by setFeedbackView, or this line throws a
		// NullPointerException.
		recommend_default_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		recommend_default_text.setTextColor(Color.BLACK);
		recommend_default_text.setLayoutParams(remmond_text);
 	}
	
	/** description：设置设置 */
	@SuppressLint("NewApi")
	public void setSettingView(){
		// Settings tab label; its left margin is 0, so it is the first of the four tabs.
		settingView = (TextView) this.findViewById(R.id.settingView);
		settingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		settingView.setWidth(subWidth);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) settingView.getLayoutParams();
		// All tab labels share a top margin of height/36; for height 700 this is 19 pixels.
		params1.setMargins(0, height / 36, 0, 0);
		settingView.setLayoutParams(params1);
		settingView.setOnClickListener(tabListener);
		
		setting_layout = (LinearLayout)this.findViewById(R.id.setting_layout);	//layout
		RelativeLayout.LayoutParams setting_layoutlp = new RelativeLayout.LayoutParams(
				width - (width >> 4 << 1), height - (height / 5) - (height / 7));
		// Margins of width/32 at the sides, height/6 at the top and height/8 at the bottom. Every
		// content area uses these values, so all the tabs line up.
		setting_layoutlp.setMargins((width >> 5), height / 6, width >> 5, height / 8);
		setting_layout.setLayoutParams(setting_layoutlp);
		
		//开屏音乐
		setting_music_layout = (LinearLayout)this.findViewById(R.id.setting_music_layout);	
		// Each of the five setting rows gets a fifth of the content height; for a 460-pixel box
		// each row is 92 pixels.
		LinearLayout.LayoutParams setting_music_layoutlp = new LinearLayout.LayoutParams(
				width - (width >> 4 << 1), (height - (height / 5) - (height / 7)) / 5);
		setting_music_layout.setLayoutParams(setting_music_layoutlp);
		
		setMusicTv = (TextView)this.findViewById(R.id.setting_music_text);	
		LinearLayout.LayoutParams setMusicTvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.13), (int)(dm.heightPixels * 0.05));
		setMusicTvlp.rightMargin = (int)(dm.widthPixels * 0.01);
		setMusicTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25* MainScreenConfig.widthScale);
		setMusicTv.setLayoutParams(setMusicTvlp);
		
		setMusicImg = (ImageView)this.findViewById(R.id.setting_music_img);	
		LinearLayout.LayoutParams setMusicImglp = new LinearLayout.LayoutParams(
				(int)(dm.heightPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setMusicImglp.rightMargin = (int)(dm.widthPixels * 0.03);
		setMusicImg.setLayoutParams(setMusicImglp);
		
		setMusicbt = (SlipButton)this.findViewById(R.id.setting_music_bt);	
		LinearLayout.LayoutParams setMusicbtlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.08), (int)(dm.heightPixels * 0.06));
		setMusicbt.setLayoutParams(setMusicbtlp);
		// The music switch saves the sound preference and then, through the activity, either
		// resumes playback or stops sharedTools. The context must be a BaseActivity, or the cast
		// throws.
		setMusicbt.SetOnChangedListener(new OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				// Both branches log the same event id; only the stored value and the side effect
				// differ.
				if (CheckState)
				{
					Countent.add("ZS3");
					MobclickAgent.onEvent(context,"ZS3");
					Log.i("Checked", "sound_Y");
					// The preference is saved before playback resumes.
					DownLoadManager.setSound(context,true);
					((BaseActivity) context).onResumeFromLockStatus();
				} else
				{
					Countent.add("ZS3");
					MobclickAgent.onEvent(context,"ZS3");
					Log.i("Checked", "wifi_N");
					// The preference is saved before the activity stops its sound.
					DownLoadManager.setSound(context,false);
					((BaseActivity) context).sharedTools.stop();
				}
			}
		});
		
		//wlan下不下载
		setting_wlan_layout = (LinearLayout)this.findViewById(R.id.setting_wlan_layout);	
		LinearLayout.LayoutParams setting_wlan_layoutlp = new LinearLayout.LayoutParams(
				width - (width >> 4 << 1), (height - (height / 5) - (height / 7)) / 5);
		setting_wlan_layout.setLayoutParams(setting_wlan_layoutlp);
		
		setWLANTv = (TextView)this.findViewById(R.id.setting_wlan_text);	
		LinearLayout.LayoutParams setWLANTvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.13), (int)(dm.heightPixels * 0.05));
		setWLANTvlp.rightMargin = (int)(dm.widthPixels * 0.01);
		setWLANTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25* MainScreenConfig.widthScale);
		setWLANTv.setLayoutParams(setWLANTvlp);
		
		setWLANImg = (ImageView)this.findViewById(R.id.setting_wlan_img);	
		LinearLayout.LayoutParams setWLANImglp = new LinearLayout.LayoutParams(
				(int)(dm.heightPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setWLANImglp.rightMargin = (int)(dm.widthPixels * 0.03);
		setWLANImg.setLayoutParams(setWLANImglp);
		
		setWLANbt = (SlipButton)this.findViewById(R.id.setting_wlan_bt);	
		LinearLayout.LayoutParams setWLANbtlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.08), (int)(dm.heightPixels * 0.06));
		setWLANbt.setLayoutParams(setWLANbtlp);
		// The Wi-Fi download switch writes the same flag to two stores, DownLoadManager and the
		// TongyaoDownLoadManager singleton, so both must be changed together.
		setWLANbt.SetOnChangedListener(new OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					Countent.add("ZS11");
					MobclickAgent.onEvent(context,"ZS11");
					Log.i("Checked", "wifi_Y");
					// Both stores get the same value, so they stay in step.
					DownLoadManager.setWIFINoDown(context,true);
					TongyaoDownLoadManager.instance().setWiFiDwon(context,true);
				} else
				{
					Countent.add("ZS11");
					MobclickAgent.onEvent(context,"ZS11");
					Log.i("Checked", "wifi_N");
					DownLoadManager.setWIFINoDown(context,false);
					TongyaoDownLoadManager.instance().setWiFiDwon(context,false);
				}
			}
		});
		
		//下载提示
		setting_down_layout = (LinearLayout)this.findViewById(R.id.setting_down_layout);	
		LinearLayout.LayoutParams setting_down_layoutlp = new LinearLayout.LayoutParams(
				width - (width >> 4 << 1), (height - (height / 5) - (height / 7)) / 5);
		setting_down_layout.setLayoutParams(setting_down_layoutlp);
		
		setDownTv = (TextView)this.findViewById(R.id.setting_down_text);	
		LinearLayout.LayoutParams setDownTvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.13), (int)(dm.heightPixels * 0.05));
		setDownTvlp.rightMargin = (int)(dm.widthPixels * 0.01);
		setDownTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25* MainScreenConfig.widthScale);
		setDownTv.setLayoutParams(setDownTvlp);
		
		setDownImg = (ImageView)this.findViewById(R.id.setting_down_img);	
		LinearLayout.LayoutParams setDownImglp = new LinearLayout.LayoutParams(
				(int)(dm.heightPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setDownImglp.rightMargin = (int)(dm.widthPixels * 0.03);
		setDownImg.setLayoutParams(setDownImglp);
		
		setDownbt = (SlipButton)this.findViewById(R.id.setting_down_bt);	
		LinearLayout.LayoutParams setDownbtlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.08), (int)(dm.heightPixels * 0.06));
		setDownbt.setLayoutParams(setDownbtlp);
		// The download-toast switch saves the preference and also sets the static
		// AnimationConfig.showToast, so the new value holds at once without reading the preference
		// again.
		setDownbt.SetOnChangedListener(new OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					Countent.add("ZS13");
					MobclickAgent.onEvent(context,"ZS13");
					Log.i("Checked", "download_Y");
					DownLoadManager.setShowDownloadToast(context,true);
					// Static flag kept in step with the saved preference above.
					AnimationConfig.showToast=true;
				} else
				{
					Countent.add("ZS13");
					MobclickAgent.onEvent(context,"ZS13");
					Log.i("Checked", "download_N");
					DownLoadManager.setShowDownloadToast(context,false);
					AnimationConfig.showToast=false;
				}
			}
		});
		
		//切换后台继续下载
		setting_back_layout = (LinearLayout)this.findViewById(R.id.setting_back_layout);	
		LinearLayout.LayoutParams setting_back_layoutlp = new LinearLayout.LayoutParams(
				width - (width >> 4 << 1), (height - (height / 5) - (height / 7)) / 5);
		setting_back_layout.setLayoutParams(setting_back_layoutlp);
		
		setBackTv = (TextView)this.findViewById(R.id.setting_back_text);	
		LinearLayout.LayoutParams setBackTvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.13), (int)(dm.heightPixels * 0.05));
		setBackTvlp.rightMargin = (int)(dm.widthPixels * 0.01);
		setBackTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25* MainScreenConfig.widthScale);
		setBackTv.setLayoutParams(setBackTvlp);
		
		setBackImg = (ImageView)this.findViewById(R.id.setting_back_img);	
		LinearLayout.LayoutParams setBackImglp = new LinearLayout.LayoutParams(
				(int)(dm.heightPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setBackImglp.rightMargin = (int)(dm.widthPixels * 0.03);
		setBackImg.setLayoutParams(setBackImglp);
		
		setBackbt = (SlipButton)this.findViewById(R.id.setting_back_bt);	
		LinearLayout.LayoutParams setBackbtlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.08), (int)(dm.heightPixels * 0.06));
		setBackbt.setLayoutParams(setBackbtlp);
		// The background-download switch only saves the preference and logs the event.
		setBackbt.SetOnChangedListener(new OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				if (CheckState)
				{
					Countent.add("ZS12");
					MobclickAgent.onEvent(context,"ZS12");
					Log.i("Checked", "backstage_Y");
					DownLoadManager.setGoBackGround(context,true);
				} else
				{
					Countent.add("ZS12");
					MobclickAgent.onEvent(context,"ZS12");
					Log.i("Checked", "backstage_N");
					DownLoadManager.setGoBackGround(context,false);
				}
			}
		});
		
		//到时间自动关闭
		setting_clock_layout = (LinearLayout)this.findViewById(R.id.setting_clock_layout);	
		LinearLayout.LayoutParams setting_clock_layoutlp = new LinearLayout.LayoutParams(
				width - (width >> 4 << 1), (height - (height / 5) - (height / 7)) / 5);
		setting_clock_layout.setLayoutParams(setting_clock_layoutlp);
		
		setClockTv = (TextView)this.findViewById(R.id.setting_clock_text);	
		LinearLayout.LayoutParams setClockTvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.13), (int)(dm.heightPixels * 0.05));
		setClockTvlp.rightMargin = (int)(dm.widthPixels * 0.01);
		setClockTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25* MainScreenConfig.widthScale);
		setClockTv.setLayoutParams(setClockTvlp);

		setClockImg = (ImageView)this.findViewById(R.id.setting_clock_img);	
		LinearLayout.LayoutParams setClockImglp = new LinearLayout.LayoutParams(
				(int)(dm.heightPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setClockImglp.rightMargin = (int)(dm.widthPixels * 0.03);
		setClockImg.setLayoutParams(setClockImglp);
		
		// The radio group stores the auto-close time in minutes: cancel is 0, and the others are
		// 15, 30, 60 and 90.
		setTimeGroup = (RadioGroup)this.findViewById(R.id.setting_time);	
		
		setTime15 = (RadioButton)this.findViewById(R.id.setting_time15);	
		LinearLayout.LayoutParams setTime15Tvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setTime15.setLayoutParams(setTime15Tvlp);
		
		setTime30 = (RadioButton)this.findViewById(R.id.setting_time30);	
		LinearLayout.LayoutParams setTime30Tvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setTime30.setLayoutParams(setTime30Tvlp);
		
		setTime60 = (RadioButton)this.findViewById(R.id.setting_time60);	
		LinearLayout.LayoutParams setTime60Tvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setTime60.setLayoutParams(setTime60Tvlp);
		
		setTime90 = (RadioButton)this.findViewById(R.id.setting_time90);	
		LinearLayout.LayoutParams setTime90Tvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setTime90.setLayoutParams(setTime90Tvlp);
		
		setTimeCanel = (RadioButton)this.findViewById(R.id.setting_time_cancel);	
		LinearLayout.LayoutParams setTimeCanelTvlp = new LinearLayout.LayoutParams(
				(int)(dm.widthPixels * 0.06), (int)(dm.heightPixels * 0.06));
		setTimeCanel.setLayoutParams(setTimeCanelTvlp);
		// The group listener is attached only after the saved value is restored below, so the
		// restore does not reach onCheckedChanged.
		setTimeGroup.setOnCheckedChangeListener(null);

		// Each switch's saved preference is copied into its visual state. This runs on every
		// initDialog call, so the switches show the stored values each time.
		if(DownLoadManager.getSound(context)){
			setMusicbt.setChecked(true);
		}else{
			setMusicbt.setChecked(false);
		}
		
		if(DownLoadManager.getWifiNoDwon(context)){
			setWLANbt.setChecked(true);
		}else{
			setWLANbt.setChecked(false);
		}
		
		if(DownLoadManager.getShowDownloadToast(context)){
			setDownbt.setChecked(true);
		}else{
			setDownbt.setChecked(false);
		}
		
		if(DownLoadManager.getGogBackground(context)){
			setBackbt.setChecked(true);
		}else{
			setBackbt.setChecked(false);
		}
		
		// Exactly one radio is checked for each stored value of 0, 15, 30, 60 or 90. Any other
		// value changes none of them, so they keep the state from the layout or from an earlier
		// call.
		if(DownLoadManager.getTokinagaToast(context) == 0){
			setTimeCanel.setChecked(true);
			setTime15.setChecked(false);
			setTime30.setChecked(false);
			setTime60.setChecked(false);
			setTime90.setChecked(false);
		}else if(DownLoadManager.getTokinagaToast(context) == 15){
			setTimeCanel.setChecked(false);
			setTime15.setChecked(true);
			setTime30.setChecked(false);
			setTime60.setChecked(false);
			setTime90.setChecked(false);
		}else if(DownLoadManager.getTokinagaToast(context) == 30){
			setTimeCanel.setChecked(false);
			setTime15.setChecked(false);
			setTime30.setChecked(true);
			setTime60.setChecked(false);
			setTime90.setChecked(false);
		}else if(DownLoadManager.getTokinagaToast(context) == 60){
			setTimeCanel.setChecked(false);
			setTime15.setChecked(false);
			setTime30.setChecked(false);
			setTime60.setChecked(true);
			setTime90.setChecked(false);
		}else if(DownLoadManager.getTokinagaToast(context) == 90){
			setTimeCanel.setChecked(false);
			setTime15.setChecked(false);
			setTime30.setChecked(false);
			setTime60.setChecked(false);
			setTime90.setChecked(true);
		}
		// From here on, a user's pick saves the minutes and resets the alarm.
		setTimeGroup.setOnCheckedChangeListener(new OnCheckedChangeListenerImp());
	}
	
	/**
	 * Third tab: label at twice subWidth, plus a WebView built in code that shows a bundled asset
	 * page.
	 */
	@SuppressLint("JavascriptInterface")
	/** description：设置关于 */
	public void setAboutView(){
		aboutView = (TextView) this.findViewById(R.id.aboutView);
		// The null check skips the removal on the first call, when no WebView exists yet.
		if (aboutWebView != null) {
			rllRoot.removeView(aboutWebView);
		}
		// Built with the application context rather than the dialog's context.
		aboutWebView = new WebView(context.getApplicationContext());
		aboutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		aboutView.setWidth(subWidth);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) aboutView.getLayoutParams();
		// Two tab widths from the left; for subWidth 230 this is 460 pixels.
		params1.setMargins(subWidth << 1, height / 36, 0, 0);
		aboutView.setLayoutParams(params1);
		aboutView.setOnClickListener(tabListener);
		aboutWebView.loadUrl("file:///android_asset/qqreader_about.html");
		// Returning true consumes every long press, so the WebView does no default long-press
		// handling.
		aboutWebView.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v)
			{
				return true;
			}});
		// Both overrides just return the default WebViewClient result; setting a client keeps link
		// loads inside this WebView.
		aboutWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
				return super.shouldOverrideKeyEvent(view, event);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return super.shouldOverrideUrlLoading(view, url);
			}});
		// Same content box as the other tabs; the margins are set on the params object next.
		aboutWebView.setLayoutParams(new RelativeLayout.LayoutParams(width - (width >> 4 << 1), height - (height / 5) - (height / 7)));
		aboutWebView.setBackgroundColor(0xfff9f2c7);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) aboutWebView.getLayoutParams();
		params2.setMargins((width >> 5), height / 6, width >> 5, height / 8);
		aboutWebView.setLayoutParams(params2);
		// The WebView is added last, so it sits on top of rllRoot's other children.
		rllRoot.addView(aboutWebView);
	}

	/** description：设置反馈 */
	public void setFeedbackView(){
		// Second tab label at one subWidth from the left.
		feedbackView = (TextView) this.findViewById(R.id.feedbackView);
		feedbackView.setWidth(subWidth);
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) feedbackView.getLayoutParams();
		params1.setMargins(subWidth, height / 36, 0, 0);
		feedbackView.setLayoutParams(params1);
		feedbackView.setOnClickListener(tabListener);
		feedbackTextView1 = (TextView) this.findViewById(R.id.feedbackTextView1);
		feedbackTextView2 = (TextView) this.findViewById(R.id.feedbackTextView2);
		feedbackTextView3 = (TextView) this.findViewById(R.id.feedbackTextView3);
		
		// This placeholder belongs to the recommend tab, but it is looked up here, so
		// setFeedbackView must run before setRecommendView.
		recommend_default_text = (TextView)this.findViewById(R.id.recommend_default_text);
		feedbackEditText = (EditText) this.findViewById(R.id.feedbackEditText);
		
		qqEditText = (EditText) this.findViewById(R.id.qqEditText);
		
		phoneEditText = (EditText) this.findViewById(R.id.phoneEditText);
		
		completeButton = (ImageView) this.findViewById(R.id.complete);

		feedbackTextView1.setTextColor(0xff666666);
		feedbackTextView2.setTextColor(0xff666666);
		feedbackTextView3.setTextColor(0xff666666);

		feedbackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		feedbackTextView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainScreenConfig.widthScale * 24);
		feedbackTextView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainScreenConfig.widthScale * 24);
		feedbackTextView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainScreenConfig.widthScale * 24);

		// The first text line spans the content width; the second and third are a fifth of the
		// dialog width.
		feedbackTextView1.setWidth(width - (width >> 4 << 1));
		feedbackTextView2.setWidth(width / 5);
		feedbackTextView3.setWidth(width / 5);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) feedbackTextView1.getLayoutParams();
		// The three lines are placed by top margin from the middle of the dialog: half the height
		// plus 1, 9 and 16 sixty-fourths. For height 700 this gives 360, 440 and 510 pixels.
		params2.setMargins(width >> 5, (height >> 1) + (height >> 6), width >> 5, 0);
		feedbackTextView1.setLayoutParams(params2);
		
		RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) feedbackTextView2.getLayoutParams();
		params3.setMargins(width >> 5, (height >> 1) + (height >> 6) * 9, 0, 0);
		feedbackTextView2.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) feedbackTextView3.getLayoutParams();
		params4.setMargins(width >> 5, (height >> 1) + (height >> 6) * 16, 0, 0);
		feedbackTextView3.setLayoutParams(params4);
		
		// The button is a quarter of the width by a quarter of the height; for 1000 by 700 this is
		// 250 by 175 pixels.
		completeButton.setLayoutParams(new RelativeLayout.LayoutParams(width >> 2, height >> 2));
		RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) completeButton.getLayoutParams();
		// Left margin is two thirds of the width and top margin three fifths of the height; for
		// 1000 by 700 this is 666 and 420 pixels.
		params8.setMargins(width / 3 * 2, (height / 5) * 3, width >> 5 , 0);
		completeButton.setLayoutParams(params8);
		// Handled by btnListener, not tabListener.
		completeButton.setOnClickListener(btnListener);
	}
	
	//设置
	public void onGoneSettingView(){
		// Hides only the outer settings layout; its rows stay as they are inside it.
		setting_layout.setVisibility(View.GONE);
	}
	
	public void onVisibleSettingView(){
		setting_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the feedback text lines and the button. The EditText fields are not touched here.
	 */
	public void onGonefeedbackView(){
		feedbackTextView1.setVisibility(View.GONE);
		feedbackTextView2.setVisibility(View.GONE);
		feedbackTextView3.setVisibility(View.GONE);
		completeButton.setVisibility(View.GONE);
	}
	/**
	 * Mirror of onGonefeedbackView for the same four views.
	 */
	public void onVisiblefeedbackView(){
		feedbackTextView1.setVisibility(View.VISIBLE);
		feedbackTextView2.setVisibility(View.VISIBLE);
		feedbackTextView3.setVisibility(View.VISIBLE);
		completeButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * aboutWebView must exist, so setAboutView must have run first.
	 */
	public void onGoneAboutView(){
		aboutWebView.setVisibility(View.GONE);
	}
	public void onVisibleAboutView(){
		aboutWebView.setVisibility(View.VISIBLE);
		// The asset page is loaded again on every show, which resets any scrolling.
		aboutWebView.loadUrl("file:///android_asset/qqreader_about.html");
	}
	
	//标签选中状态
	public void aboutViewFocus(){
		// The selected tab gets the darker blue at size 38, and the other three get the lighter
		// blue at 35. Each of the four focus methods follows this pattern for its own tab.
		aboutView.setTextColor(0xff00b5ff);
		aboutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*MainScreenConfig.widthScale);
		feedbackView.setTextColor(0xff66ccff);
		feedbackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
		settingView.setTextColor(0xff66ccff);
		settingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		recommendView.setTextColor(0xff66ccff);
		recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);		
	}
	/**
	 * Same pattern, with feedback as the selected tab.
	 */
	public void feedbackViewFocus(){
		feedbackView.setTextColor(0xff00b5ff);
		feedbackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*MainScreenConfig.widthScale);
		aboutView.setTextColor(0xff66ccff);
		aboutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
		settingView.setTextColor(0xff66ccff);
		settingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35* MainScreenConfig.widthScale);
		recommendView.setTextColor(0xff66ccff);
		recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
	}
	
	/**
	 * Same pattern, with settings as the selected tab.
	 */
	public void settingViewFocus(){
		settingView.setTextColor(0xff00b5ff);
		settingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*MainScreenConfig.widthScale);
		aboutView.setTextColor(0xff66ccff);
		aboutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
		feedbackView.setTextColor(0xff66ccff);
		feedbackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
		recommendView.setTextColor(0xff66ccff);
		recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
	}
	
	/**
	 * Same pattern, with recommend as the selected tab.
	 */
	public void recommendViewFocus(){
		recommendView.setTextColor(0xff00b5ff);
		recommendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38*MainScreenConfig.widthScale);
		settingView.setTextColor(0xff66ccff);
		settingView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
		aboutView.setTextColor(0xff66ccff);
		aboutView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
		feedbackView.setTextColor(0xff66ccff);
		feedbackView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35*MainScreenConfig.widthScale);
	}
	
	/** description：隐藏推荐列表 */
	private void onGoneRecommend() {
		// Hides both the list and its placeholder, so neither shows on the other tabs.
		recommend_listview.setVisibility(View.GONE);
		recommend_default_text.setVisibility(View.GONE);
	}
	
	/** description：显示推荐列表，无推荐应用时显示提示文字 */
	private void onVisibilityRecommend() {
		// The list is made visible first; the database check below then chooses between the list
		// and the placeholder.
		recommend_listview.setVisibility(View.VISIBLE);
		// The database is queried at the moment of display. With no rows the placeholder replaces
		// the list; otherwise the current adapter is attached again.
		if(DBManager.getInstance().getAllRecommendApp().size() != 0){
			recommend_listview.setAdapter(adapter);
			recommend_listview.setVisibility(View.VISIBLE);
			recommend_default_text.setVisibility(View.GONE);
		}else{
			recommend_listview.setVisibility(View.GONE);
			recommend_default_text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the window and then restores the tab saved with Utility.setAboutShow (1 about, 2
	 * feedback, 3 settings, 4 recommend). A saved 0, which the close button writes, matches no
	 * branch and leaves the views as they were.
	 */
	@Override
	public void show()
	{
		// Any exception from Dialog.show is swallowed; the tab is still restored after it.
		try {
			super.show();
		} catch (Exception e) {
		}

		// 1:关于 2:反馈 3:设置 4:推荐
		if(3==Utility.getAboutShow(context))
		{
			// The settings tab is rebuilt in full, which reloads every switch and radio from its
			// saved preference before the view is shown.
			initDialog(0);
			onVisibleSettingView();
			onGoneAboutView();
			onGonefeedbackView();
			settingViewFocus();
			onGoneRecommend();
		}
		else if(2==Utility.getAboutShow(context))
		{
			// Feedback does not call hideKeyboard, unlike most other tab switches.
			onVisiblefeedbackView();
			onGoneAboutView();
			onGoneSettingView();
			feedbackViewFocus();
			onGoneRecommend();
		}else if(1==Utility.getAboutShow(context)){
			// Showing the about view reloads the asset page.
			onVisibleAboutView();
			onGonefeedbackView();
			onGoneSettingView();
			aboutViewFocus();
			onGoneRecommend();
		}else if(4==Utility.getAboutShow(context)){
			// Unlike the other branches, no recommendViewFocus call is made here, so the tab label
			// colours stay as they were.
			onGoneAboutView();
			onGonefeedbackView();
			onGoneSettingView();
			// Builds a new adapter from the database, so rows added since the last build appear.
			setRecommendView();
			onVisibilityRecommend();
		}
		
		Log.i("MAINSCREEN", "dialogshow");
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so the
	 * prompt dialogs are created on that thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Only String payloads are expected; any other obj type throws here.
			String message = (String) msg.obj;
			TextPromptDialog pd = new TextPromptDialog(context, message,0);
			pd.Show();
		}
	};

	/**
	 * Callback for a feedback request: it turns the response or error into a text prompt sent
	 * through handler.
	 */
	class FeedbackCallBack implements ICallBack
	{

		public void setProgress(int rate) {}

		public void setData(Message data)
		{
			String str_temp = null;
			// Only a code of exactly "0" counts as success; a missing code (null) or any other
			// value gives the failure text.
			if ("0".equals(data.getData().getString("code")))
			{
				str_temp = "反馈提交成功！";
			} else
			{
				str_temp = "反馈提交失败！";
			}
			// Message.obtain reuses a pooled message instead of allocating a new one.
			Message message = Message.obtain();
			message.obj = str_temp;
			handler.sendMessage(message);
			Log.i("MAINSCREEN", "FEEDBACK " + data.getData().getString("code"));
		}

		/**
		 * An error gives a network-error prompt whatever the msg text is.
		 */
		public void setError(String msg)
		{
			Message message = Message.obtain();
			message.obj = "网络连接错误！";
			handler.sendMessage(message);
		}

		public void setFinished(boolean isover) {}

	}

	/**
	 * Click handler for the complete button; any other view id falls to the default case and does
	 * nothing.
	 */
	View.OnClickListener	btnListener	= new View.OnClickListener()
																		{

																			public void onClick(View v)
																			{
																				switch (v.getId())
																				{
																				case R.id.complete:
																					Log.i("MAINSCREEN", "complete" + v.getId());
																					// Shows the feedback views again, then runs the
																					// input-method step.
																					onVisiblefeedbackView();
																					setInputMethodManager();
																					break;
																				default:
																					break;
																				}
																			}
																		};
	
	/**
	 * Callback whose only action is on error: it logs the failure and posts a runnable that shows
	 * a network prompt on the handler's thread.
	 */
	private ICallBack	m_callBackHeartBeatFeedback	= new ICallBack()
																										{

																											public void setProgress(int rate) {}

																											public void setFinished(boolean isover) {}

																											public void setError(String msg)
																											{
																												Log.e("ConnectService", "can't complete the heart beat of login success");
																												// post is used so the dialog is built on the
																												// handler's thread, whichever thread called
																												// setError.
																												handler.post(new Runnable()
																												{
																													public void run()
																													{
																														new TextPromptDialog(context, "网络不给力！",0).Show();
																													}
																												});
																											}

																											public void setData(Message data) {}
																										};
																										
					public void setInputMethodManager()
					{
					    // Any exception while getting the system service is caught and ignored.
					    try{
							InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						}
						catch(Exception e)
						{}
					}
					
					// hide system virtual keyboard  
				    private void hideKeyboard()
				    {
				    	// Every failure is swallowed here, including the NullPointerException
				    	// thrown when no view has focus, so the method then does nothing.
				    	try{
					        InputMethodManager imm = (InputMethodManager) context  
					                .getSystemService(Context.INPUT_METHOD_SERVICE);  
					        // Uses the window token of the view that has focus in this dialog, so
					        // the keyboard is hidden for this window.
					        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
					                0);
				    	}
				    	catch(Exception e)
				    	{}
				    }
																					
					// 标签栏
					public View.OnClickListener tabListener = new View.OnClickListener()
																										{
																											// Each tab click plays the switch sound, saves the
																											// tab number for show(), sets the label styles and
																											// toggles the four content areas, so exactly one
																											// area stays visible.
																											public void onClick(View v)
																											{
																												Log.i("MAINSCREEN", "aboutDialog"+v.getId());
																												// The sound plays for every click, the close button
																												// included.
																												ButtonSound.playBackgroundSound("about-switch.mp3", false);
																												switch (v.getId())
																												{
																													
																												case R.id.settingView:
																													// The saved number is what show() reads to restore
																													// this tab when the dialog is shown again.
																													Utility.setAboutShow(context,3);

																													Countent.add("ZS1");
																													MobclickAgent.onEvent(context,"ZS1");
																													
																													// Hides the keyboard that a feedback field may have
																													// opened.
																													hideKeyboard();
																													settingViewFocus();
																													onGoneAboutView();
																													onGonefeedbackView();
																													onVisibleSettingView();
																													onGoneRecommend();
																												
																													break;
																												case R.id.aboutView:
																													Utility.setAboutShow(context,1);
																													
																													Countent.add("ZS4");
																													MobclickAgent.onEvent(context,"ZS4");
																													
																													aboutViewFocus();
																													hideKeyboard();
																													onGonefeedbackView();
																													onGoneSettingView();
																													onVisibleAboutView();
																													onGoneRecommend();
																													
																													break;
																												case R.id.feedbackView:
																													// No hideKeyboard call here, so a keyboard that is
																													// already open stays open on the feedback tab.
																													Utility.setAboutShow(context,2);
																													
																													Countent.add("ZS5");
																													MobclickAgent.onEvent(context,"ZS5");
																													
																													// The label is styled first, and then the content
																													// areas are switched.
																													feedbackViewFocus();
																										
																													onGoneAboutView();
																													onGoneSettingView();
																													onVisiblefeedbackView();
																													onGoneRecommend();
																													
																													break;
																												case R.id.recommendView:
																													// The recommend tab logs no analytics event, unlike
																													// the other tabs.
																													Utility.setAboutShow(context,4);

																													hideKeyboard();
																													recommendViewFocus();
																													onGoneAboutView();
																													onGonefeedbackView();
																													onGoneSettingView();
																													onVisibilityRecommend();
																													
																													break;
																												// Close saves 0, so the next show() restores no tab
																												// and leaves the views as they were.
																												case R.id.exchange_outer_layout:
																													hideKeyboard();
																													Utility.setAboutShow(context,0);
																													// The recommend area is hidden after dismiss, so the
																													// next show does not start with the list visible.
																													dismiss();
																													onGoneRecommend();
																													break;
																												default:
																													break;
																												}
																											}
																										};

	/**
	 * Maps the checked radio id to minutes, saves them, and resets the alarm from the current
	 * time.
	 */
	private class OnCheckedChangeListenerImp implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids are compared to the fields' ids. A checkedId of -1, as sent when a group is cleared,
        // matches no branch and changes nothing.
        if(setTimeCanel.getId() == checkedId){
						Countent.add("ZS9");
						MobclickAgent.onEvent(context,"ZS9");
        		// 0 minutes is stored for cancel; the same setAlarmTime call follows as for the
        		// timed choices.
        		DownLoadManager.setTokinagaToast(context,0);
        		// Every branch passes the current time and true, so the stored minutes are counted
        		// from the moment of the choice.
        		BaseActivity.setAlarmTime(context, System.currentTimeMillis(),true);
        }else if(setTime15.getId() == checkedId){
						Countent.add("ZS9");
						MobclickAgent.onEvent(context,"ZS9");
        		DownLoadManager.setTokinagaToast(context,15);
        		BaseActivity.setAlarmTime(context, System.currentTimeMillis(),true);
        }else if(setTime30.getId() == checkedId){
						Countent.add("ZS9");
						MobclickAgent.onEvent(context,"ZS9");
        	 DownLoadManager.setTokinagaToast(context,30);
        	 BaseActivity.setAlarmTime(context, System.currentTimeMillis(),true);
        }else if(setTime60.getId() == checkedId){
						Countent.add("ZS9");
						MobclickAgent.onEvent(context,"ZS9");
        	 DownLoadManager.setTokinagaToast(context,60);
        	 BaseActivity.setAlarmTime(context, System.currentTimeMillis(),true);
        }else if(setTime90.getId() == checkedId){
						Countent.add("ZS9");
						MobclickAgent.onEvent(context,"ZS9");
        	 DownLoadManager.setTokinagaToast(context,90);
        	 BaseActivity.setAlarmTime(context, System.currentTimeMillis(),true);
        }
		}
	 
	}

	
}
