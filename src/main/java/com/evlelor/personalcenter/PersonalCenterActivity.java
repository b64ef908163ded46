/*
 * Runs a personal-center screen that shows a user's profile panel and a row of tabs. onCreate
 * reads the login and data flags from the launching intent, sets the screen scale factors, lays
 * out every view through initViews, and then fills the profile panel from stored preferences
 * through refreshUserInfo. Tab objects are built on demand by showTab and initTasks and dropped by
 * releaseTabs in onDestroy. Callers reach the UI through mHandler (postMessage, onUpdate) and
 * mainHandler (showMessage), while onReadDone, onExchangeDone and onTaskDone set flags and wake a
 * thread waiting on the activity. onResume and onPause pair up background music, the update
 * receiver and MobclickAgent, and onChange routes share action ids to the three share helpers.
 */
package com.evlelor.personalcenter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlelor.main.screen.AnimationConfig;
import com.evlelor.main.screen.ScreenConfig;
import com.evlelor.weibo.share.ShareCallbackListener;
import com.evlelor.weibo.share.TencentShare;
import com.welnetia.kids.Tools.SoundPlayer;
import com.evlelor.weibo.share.WeixinShare;
import com.evlelor.weibo.share.SinaShare;
import com.renrilia.LoginState;
import com.renrilia.androidhtppclient.BaseActivity;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.Countent;
import com.renrilia.androidhtppclient.UserInfoCallback;
import com.renrilia.listener.DataCallback;
import com.renrilia.listener.OnClickActor;
import com.renrilia.config.AppPreferences;
import com.renrilia.constant.Config;
import com.renrilia.db.PreferenceManager;
import com.renrilia.util.AppUtils;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;
import com.renrilia.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * Holds every view reference and tab instance for the screen. isLogin and hasData default to true
 * and are overwritten from the launching intent in onCreate, before initViews reads isLogin to
 * choose which of the login and logout buttons to show.
 */
public class PersonalCenterActivity
  extends BaseActivity
  implements OnClickActor
{
  public static int status = 0;
  /**
   * Message and tab codes. The tab codes 2, 3, 4, 5 and 8 are the values showTab switches on, and
   * MSG_UPDATE is the code onUpdate sends to mHandler.
   */
  static int MSG_HOME = 1;
  static int TAB_INFO = 2;
  static int TAB_TASK = 3;
  static int TAB_OPEN_VIP = 4;
  static int TAB_READ = 5;
  static int TAB_EXCHANGE = 8;
  static int MSG_REFRESH = 6;
  static int MSG_UPDATE = 7;
  static int MSG_RELOAD = 9;
  /**
   * Receives the info tab view in initViews, sized to the full width and 530 design pixels of
   * height.
   */
  LinearLayout tabContainer;
  /**
   * Tab instances are created lazily, so a null field means that tab has not been built yet or has
   * been dropped by showTab or releaseTabs.
   */
  TabActivityInfo infoTab;
  TabActivityTask taskTab;
  TabActivityRead readTab;
  TabActivityExchange exchangeTab;
  TabActivityOpenVip openVipTab;
  private ImageView tab1;
  private ImageView tab2;
  private ImageView tab3;
  private ImageView tab4;
  private ImageView tab5;
  /**
   * One selection indicator per tab. initViews shows only the first and leaves the other four
   * INVISIBLE, so they still take up their layout space.
   */
  ImageView tabSelect1;
  ImageView tabSelect2;
  ImageView tabSelect3;
  ImageView tabSelect4;
  ImageView tabSelect5;
  Context context;
  /**
   * Year, month counted from 1, and day, filled from the stored birthday or from today's date, and
   * fed to the info tab and to the date picker dialog.
   */
  int S;
  int T;
  int U;
  /**
   * Share helpers created in onCreate. onChange dispatches to them by action id, and onDestroy
   * unregisters statsReporter.
   */
  private SinaShare shareController;
  private WeixinShare statsReporter;
  private TencentShare renrenController;
  private SoundPlayer soundPlayer;
  /**
   * Text size for openVipText, chosen from the display width in initViews.
   */
  private int openVipTextSize;
  private DisplayMetrics displayMetrics;
  private LinearLayout backLayout;
  private LinearLayout tabLayout;
  private LinearLayout contentLayout;
  private ImageView bottomImage;
  private ImageView balloonImage;
  private ImageView rainbowImage;
  private LinearLayout tabSelectLayout;
  private ImageView loginButton;
  private LinearLayout infoLayout;
  private ImageView backButton;
  private ImageView avatarImage;
  private ImageView vipBadge;
  private TextView nameText;
  private TextView userTypeText;
  private TextView openVipText;
  private TextView yuanbaoText;
  private TextView currencyText;
  private TextView levelText;
  private TextView experienceText;
  private ProgressBar expProgress;
  private ImageView expLeftImage;
  private ImageView exitLoginButton;
  private int currentIndex = 0;
  /**
   * Completion flags, each set while holding the activity's monitor by onExchangeDone, onTaskDone
   * or onReadDone.
   */
  private boolean exchangeDone = false;
  private boolean taskDone = false;
  private boolean readDone = false;
  /**
   * When true, the next onResume sends one heartbeat request and clears the flag first, so each
   * time the flag is set only one request follows.
   */
  public boolean needHeartBeat = false;
  boolean isLogin = true;
  boolean hasData = true;
  /**
   * This single listener instance is attached to the back button, the five tabs, the VIP link and
   * both login buttons.
   */
  private View.OnClickListener clickListener = new PersonalCenterClickListener(this);
  /**
   * Receives the codes sent by postMessage, onUpdate and onCreate, including the launching
   * intent's value extra and code 12.
   */
  Handler mHandler = new PersonalCenterHandler(this);
  /**
   * Callback handed to the heartbeat request that onResume sends.
   */
  private DataCallback netCallback = new HeartBeatCallback(this);
  Handler uiHandler = new UiHandler(this);
  private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);
  /**
   * Bound to the main looper, so showMessage can be called from a background thread and its
   * runnable still runs on the UI thread.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Broadcast receiver for the three actions listed in registerUpdateReceiver.
   */
  private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

  /**
   * Builds the tab object for a tab code on first use and drops others. The info and read codes (2
   * and 5) clear and drop the task tab, the task code (3) drops the info tab, and the VIP code (4)
   * passes the current login state to a newly built VIP tab. An existing instance is reused, and
   * an unknown code does nothing. No tab is added to tabContainer here.
   */
  final void showTab(int index) {
	  switch (index) {
	  case 2:
		  if (this.infoTab == null) {
			  this.infoTab = new TabActivityInfo(this.context);
		  }
		  // clearTask is called on the old task tab before its reference is dropped, the same
		  // order releaseTabs keeps.
		  if (this.taskTab != null) {
			  this.taskTab.clearTask();
			  this.taskTab = null;
		  }
		  break;
	  case 3:
		  if (this.infoTab != null) {
			  this.infoTab = null;
		  }
		  if (this.taskTab == null) {
			  this.taskTab = new TabActivityTask(this.context);
		  }
		  break;
	  case 4:
		  if (this.openVipTab == null) {
			  this.openVipTab = new TabActivityOpenVip(this.context);
			  // The login state is copied only when the VIP tab is first built, so a later change
			  // to isLogin does not reach an existing instance through this method.
			  this.openVipTab.setLogin(this.isLogin);
		  }
		  break;
	  case 5:
		  if (this.readTab == null) {
			  this.readTab = new TabActivityRead(this.context);
		  }
		  if (this.taskTab != null) {
			  this.taskTab.clearTask();
			  this.taskTab = null;
		  }
		  break;
	  case 8:
		  if (this.exchangeTab == null) {
			  this.exchangeTab = new TabActivityExchange(this.context);
		  }
		  break;
	  default:
		  break;
	  }
  }

  // Sizes and places every view relative to the current screen size.
  final void initViews() {
	  // openVipTextSize is 30 times textScale for widths of 1280 or more and for widths of 1000 or
	  // less, and 25 times textScale for widths 1001 to 1279. For example, a 1200-pixel-wide
	  // display gives 25 × textScale, truncated to int.
	  this.displayMetrics = this.context.getResources().getDisplayMetrics();
	  if (this.displayMetrics.widthPixels >= 1280) {
		  this.openVipTextSize = (int)(30.0F * ScreenConfig.textScale);
	  }
	  else if ((this.displayMetrics.widthPixels > 1000) && (this.displayMetrics.widthPixels < 1280)) {
		  this.openVipTextSize = (int)(25.0F * ScreenConfig.textScale);
	  }
	  else {
		  this.openVipTextSize = (int)(30.0F * ScreenConfig.textScale);
	  }

	  // Views are looked up after setContentView in onCreate. Each later block sets layout params
	  // from design sizes on a 1280 by 800 canvas, multiplied by scaleX or scaleY.
	  this.infoLayout = ((LinearLayout)findViewById(R.id.pc_info));
	  this.backButton = ((ImageView)findViewById(R.id.pc_back));
	  this.avatarImage = ((ImageView)findViewById(R.id.pc_picture));
	  this.vipBadge = ((ImageView)findViewById(R.id.pc_vip_biaoshi));
	  this.nameText = ((TextView)findViewById(R.id.pc_name));
	  this.userTypeText = ((TextView)findViewById(R.id.pc_usertype));
	  this.openVipText = ((TextView)findViewById(R.id.open_vip));
	  this.yuanbaoText = ((TextView)findViewById(R.id.pc_yuanbao));
	  this.currencyText = ((TextView)findViewById(R.id.pc_virtualcurrency));
	  this.levelText = ((TextView)findViewById(R.id.pc_userrating));
	  this.experienceText = ((TextView)findViewById(R.id.pc_experience));
	  this.expProgress = ((ProgressBar)findViewById(R.id.exprogress));
	  this.expLeftImage = ((ImageView)findViewById(R.id.pc_exp_left));
	  this.backLayout = ((LinearLayout)findViewById(R.id.pc_back_layout));
	  this.contentLayout = ((LinearLayout)findViewById(R.id.pc_content_layout));
	  this.tabLayout = ((LinearLayout)findViewById(R.id.pc_tab_layout));
	  this.exitLoginButton = ((ImageView)findViewById(R.id.pc_exit_login));
	  this.loginButton = ((ImageView)findViewById(R.id.pc_login));
	  this.tabSelectLayout = ((LinearLayout)findViewById(R.id.pc_tab_slect_layout));
	  this.tab1 = ((ImageView)findViewById(R.id.pc_tab_1));
	  this.tab2 = ((ImageView)findViewById(R.id.pc_tab_2));
	  this.tab3 = ((ImageView)findViewById(R.id.pc_tab_3));
	  this.tab4 = ((ImageView)findViewById(R.id.pc_tab_4));
	  this.tab5 = ((ImageView)findViewById(R.id.pc_tab_5));
	  this.tabSelect1 = ((ImageView)findViewById(R.id.pc_tab_select_1));
	  this.tabSelect2 = ((ImageView)findViewById(R.id.pc_tab_select_2));
	  this.tabSelect3 = ((ImageView)findViewById(R.id.pc_tab_select_3));
	  this.tabSelect4 = ((ImageView)findViewById(R.id.pc_tab_select_4));
	  this.tabSelect5 = ((ImageView)findViewById(R.id.pc_tab_select_5));
	  // The info tab is built here and added to tabContainer below, so it is the tab shown when
	  // the screen opens. showTab reuses this instance for code 2.
	  this.infoTab = new TabActivityInfo(this);
	  // Example at 1920 by 1080: scaleX 1.5 and scaleY 1.35 give a 1575 by 769 content area with a
	  // 117-pixel top margin (87 × 1.35 = 117.45, truncated).
	  LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams((int)(1050.0F * ScreenConfig.scaleX), (int)(570.0F * ScreenConfig.scaleY));
	  localLayoutParams.topMargin = ((int)(87.0F * ScreenConfig.scaleY));
	  localLayoutParams.leftMargin = ((int)(-5.0F * ScreenConfig.scaleX));
	  this.contentLayout.setLayoutParams(localLayoutParams);

	  RelativeLayout.LayoutParams tabLayoutParams;
	  // Heights are compared exactly as floats, so only a screen exactly 1536 high takes the
	  // taller, higher variant. -2 is WRAP_CONTENT.
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  tabLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(110.0F * ScreenConfig.scaleY));
		  tabLayoutParams.topMargin = ((int)(98.0F * ScreenConfig.scaleY));
		  tabLayoutParams.leftMargin = ((int)(315.0F * ScreenConfig.scaleX));
	  } else {
		  tabLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(100.0F * ScreenConfig.scaleY));
		  tabLayoutParams.topMargin = ((int)(108.0F * ScreenConfig.scaleY));
		  tabLayoutParams.leftMargin = ((int)(315.0F * ScreenConfig.scaleX));
	  }
	  this.tabLayout.setLayoutParams(tabLayoutParams);

	  RelativeLayout.LayoutParams selectLayoutParams;
	  // The selection strip's height and top margin are chosen by exact resolution first (1920 by
	  // 1080, then 1280 by 800), then by a width below 1280, then by a height of 1536. A 1024 by
	  // 600 screen falls into the third branch and gets 135 design pixels of height.
	  if ((ScreenConfig.screenHeight == 1080.0F) && (ScreenConfig.screenWidth == 1920.0F)) {
		  selectLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(125.0F * ScreenConfig.scaleY));
		  selectLayoutParams.topMargin = ((int)(97.0F * ScreenConfig.scaleY));
	  } else if ((ScreenConfig.screenHeight == 800.0F) && (ScreenConfig.screenWidth == 1280.0F)) {
		  selectLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(125.0F * ScreenConfig.scaleY));
		  selectLayoutParams.topMargin = ((int)(102.0F * ScreenConfig.scaleY));
	  } else if (ScreenConfig.screenWidth < 1280.0F) {
		  selectLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(135.0F * ScreenConfig.scaleY));
		  selectLayoutParams.topMargin = ((int)(103.0F * ScreenConfig.scaleY));
	  } else if (ScreenConfig.screenHeight == 1536.0F) {
		  selectLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(125.0F * ScreenConfig.scaleY));
		  selectLayoutParams.topMargin = ((int)(92.0F * ScreenConfig.scaleY));
	  } else {
		  selectLayoutParams = new RelativeLayout.LayoutParams(-2, (int)(125.0F * ScreenConfig.scaleY));
		  selectLayoutParams.topMargin = ((int)(104.0F * ScreenConfig.scaleY));
	  }
	  selectLayoutParams.leftMargin = ((int)(300.0F * ScreenConfig.scaleX));
	  this.tabSelectLayout.setLayoutParams(selectLayoutParams);

	  // -1 is MATCH_PARENT, so the container spans its parent's width.
	  this.tabContainer = ((LinearLayout)findViewById(R.id.pc_tab_container));
	  LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, (int)(530.0F * ScreenConfig.scaleY));
	  containerParams.topMargin = ((int)(25.0F * ScreenConfig.scaleY));
	  containerParams.leftMargin = ((int)(50.0F * ScreenConfig.scaleX));
	  this.tabContainer.setLayoutParams(containerParams);
	  this.tabContainer.addView(this.infoTab);

	  LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams((int)(300.0F * ScreenConfig.scaleX), (int)(680.0F * ScreenConfig.scaleY));
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  infoParams.topMargin = ((int)(30.0F * ScreenConfig.scaleY));
	  } else {
		  infoParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  }
	  this.infoLayout.setLayoutParams(infoParams);

	  LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(-1, (int)(120.0F * ScreenConfig.scaleY));
	  this.backLayout.setLayoutParams(backLayoutParams);

	  LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams((int)(100.0F * ScreenConfig.scaleX), (int)(90.0F * ScreenConfig.scaleY));
	  backParams.topMargin = ((int)(20.0F * ScreenConfig.scaleY));
	  // 0 × scaleX is always 0, so the back button has no left margin.
	  backParams.leftMargin = ((int)(0.0F * ScreenConfig.scaleX));
	  this.backButton.setLayoutParams(backParams);

	  RelativeLayout.LayoutParams avatarParams;
	  // On 1536-high screens both sides use scaleX, which gives a square avatar. At 2048 by 1536,
	  // scaleX 1.6 makes it 256 by 256.
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  avatarParams = new RelativeLayout.LayoutParams((int)(160.0F * ScreenConfig.scaleX), (int)(160.0F * ScreenConfig.scaleX));
	  } else {
		  avatarParams = new RelativeLayout.LayoutParams((int)(160.0F * ScreenConfig.scaleX), (int)(160.0F * ScreenConfig.scaleY));
	  }
	  avatarParams.topMargin = ((int)(30.0F * ScreenConfig.scaleY));
	  this.avatarImage.setLayoutParams(avatarParams);

	  RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams((int)(50.0F * ScreenConfig.scaleX), (int)(60.0F * ScreenConfig.scaleY));
	  vipParams.leftMargin = ((int)(109.0F * ScreenConfig.scaleX));
	  vipParams.topMargin = ((int)(139.0F * ScreenConfig.scaleY));
	  this.vipBadge.setLayoutParams(vipParams);

	  this.nameText.setTextSize(22.0F * ScreenConfig.textScale);
	  LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-2, -2);
	  nameParams.topMargin = ((int)(10.0F * ScreenConfig.scaleY));
	  nameParams.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.nameText.setLayoutParams(nameParams);

	  this.userTypeText.setTextSize(22.0F * ScreenConfig.textScale);
	  LinearLayout.LayoutParams userTypeParams = new LinearLayout.LayoutParams(-2, -2);
	  userTypeParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  userTypeParams.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.userTypeText.setLayoutParams(userTypeParams);

	  this.openVipText.getPaint().setFakeBoldText(true);
	  this.openVipText.setTextSize(this.openVipTextSize);
	  // Flag value 8 is Paint.UNDERLINE_TEXT_FLAG, so openVipText is drawn underlined. It is made
	  // clickable through clickListener below.
	  this.openVipText.getPaint().setFlags(8);
	  LinearLayout.LayoutParams openVipParams = new LinearLayout.LayoutParams(-2, -2);
	  openVipParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  openVipParams.leftMargin = ((int)(20.0F * ScreenConfig.scaleX));
	  this.openVipText.setLayoutParams(openVipParams);
	  this.openVipText.setOnClickListener(this.clickListener);

	  this.yuanbaoText.setTextSize(22.0F * ScreenConfig.textScale);
	  LinearLayout.LayoutParams yuanbaoParams = new LinearLayout.LayoutParams(-2, -2);
	  yuanbaoParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  yuanbaoParams.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.yuanbaoText.setLayoutParams(yuanbaoParams);

	  this.currencyText.setTextSize(22.0F * ScreenConfig.textScale);
	  LinearLayout.LayoutParams currencyParams = new LinearLayout.LayoutParams(-2, -2);
	  currencyParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  currencyParams.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.currencyText.setLayoutParams(currencyParams);

	  this.levelText.setTextSize(22.0F * ScreenConfig.textScale);
	  LinearLayout.LayoutParams levelParams = new LinearLayout.LayoutParams(-2, -2);
	  levelParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  levelParams.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.levelText.setLayoutParams(levelParams);

	  this.experienceText.setTextSize(22.0F * ScreenConfig.textScale);
	  LinearLayout.LayoutParams experienceParams = new LinearLayout.LayoutParams(-2, -2);
	  experienceParams.topMargin = ((int)(5.0F * ScreenConfig.scaleY));
	  experienceParams.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.experienceText.setLayoutParams(experienceParams);

	  LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams((int)(180.0F * ScreenConfig.scaleX), (int)(30.0F * ScreenConfig.scaleY));
	  progressParams.topMargin = ((int)(15.0F * ScreenConfig.scaleY));
	  progressParams.leftMargin = ((int)(66.0F * ScreenConfig.scaleX));
	  this.expProgress.setLayoutParams(progressParams);
	  // The bar starts full. refreshUserInfo later replaces this with the real experience ratio or
	  // with 0.
	  this.expProgress.setProgress(100);

	  LinearLayout.LayoutParams expLeftParams = new LinearLayout.LayoutParams((int)(58.0F * ScreenConfig.scaleX), (int)(54.0F * ScreenConfig.scaleY));
	  // The negative top margin pulls this image up by 40 design pixels toward the preceding view,
	  // so the two overlap.
	  expLeftParams.topMargin = ((int)(-40.0F * ScreenConfig.scaleY));
	  expLeftParams.leftMargin = ((int)(32.0F * ScreenConfig.scaleX));
	  this.expLeftImage.setLayoutParams(expLeftParams);

	  LinearLayout.LayoutParams exitParams;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  exitParams = new LinearLayout.LayoutParams((int)(160.0F * ScreenConfig.scaleX), (int)(48.0F * ScreenConfig.scaleY));
	  } else {
		  exitParams = new LinearLayout.LayoutParams((int)(160.0F * ScreenConfig.scaleX), (int)(58.0F * ScreenConfig.scaleY));
	  }
	  exitParams.topMargin = ((int)(12.0F * ScreenConfig.scaleY));
	  exitParams.leftMargin = ((int)(70.0F * ScreenConfig.scaleX));
	  this.exitLoginButton.setLayoutParams(exitParams);
	  this.exitLoginButton.setOnClickListener(this.clickListener);

	  LinearLayout.LayoutParams loginParams;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  loginParams = new LinearLayout.LayoutParams((int)(160.0F * ScreenConfig.scaleX), (int)(48.0F * ScreenConfig.scaleY));
	  } else {
		  loginParams = new LinearLayout.LayoutParams((int)(160.0F * ScreenConfig.scaleX), (int)(58.0F * ScreenConfig.scaleY));
	  }
	  loginParams.topMargin = ((int)(12.0F * ScreenConfig.scaleY));
	  loginParams.leftMargin = ((int)(70.0F * ScreenConfig.scaleX));
	  this.loginButton.setLayoutParams(loginParams);
	  this.loginButton.setOnClickListener(this.clickListener);
	  // Only one of the two buttons is visible at a time, chosen from isLogin. showLoginButtons
	  // applies the same rule later.
	  if (this.isLogin) {
		  this.exitLoginButton.setVisibility(View.VISIBLE);
		  this.loginButton.setVisibility(View.GONE);
	  }
	  else {
		  this.loginButton.setVisibility(View.VISIBLE);
		  this.exitLoginButton.setVisibility(View.GONE);
	  }

	  // Shared padding for the five tab images on screens that are not 1536 high.
	  int padLeft = (int)(35.0F * ScreenConfig.scaleX);
	  int padTop = (int)(20.0F * ScreenConfig.scaleY);
	  int padRight = (int)(35.0F * ScreenConfig.scaleX);
	  int padBottom = (int)(50.0F * ScreenConfig.scaleY);

	  LinearLayout.LayoutParams tab1Params;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  tab1Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(80.0F * ScreenConfig.scaleY));
		  tab1Params.topMargin = ((int)(50.0F * ScreenConfig.scaleY));
		  // On 1536-high screens tabs are 80 design pixels tall, with vertical padding scaled down
		  // by 0.6. At scaleY 1.92, padTop is 38 and becomes 22 after the second truncation.
		  this.tab1.setPadding((int)(28.0F * ScreenConfig.scaleX), (int)(padTop * 0.6), (int)(28.0F * ScreenConfig.scaleX), (int)(padBottom * 0.6));
	  } else {
		  tab1Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(120.0F * ScreenConfig.scaleY));
		  tab1Params.topMargin = ((int)(20.0F * ScreenConfig.scaleY));
		  this.tab1.setPadding(padLeft, padTop, padRight, padBottom);
	  }
	  tab1Params.leftMargin = ((int)(40.0F * ScreenConfig.scaleX));
	  this.tab1.setLayoutParams(tab1Params);

	  // Tabs are configured in the order 1, 4, 3, 2, 5. The order has no effect, because each
	  // block touches only its own view.
	  LinearLayout.LayoutParams tab4Params;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  tab4Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(80.0F * ScreenConfig.scaleY));
		  tab4Params.topMargin = ((int)(50.0F * ScreenConfig.scaleY));
		  this.tab4.setPadding((int)(28.0F * ScreenConfig.scaleX), (int)(padTop * 0.6), (int)(28.0F * ScreenConfig.scaleX), (int)(padBottom * 0.6));
	  } else {
		  tab4Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(120.0F * ScreenConfig.scaleY));
		  tab4Params.topMargin = ((int)(20.0F * ScreenConfig.scaleY));
		  this.tab4.setPadding(padLeft, padTop, padRight, padBottom);
	  }
	  // Negative left margins make each tab overlap the one before it by 25 design pixels, or by
	  // 20 for the fifth tab.
	  tab4Params.leftMargin = ((int)(-25.0F * ScreenConfig.scaleX));
	  this.tab4.setLayoutParams(tab4Params);

	  LinearLayout.LayoutParams tab3Params;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  tab3Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(80.0F * ScreenConfig.scaleY));
		  tab3Params.topMargin = ((int)(50.0F * ScreenConfig.scaleY));
		  this.tab3.setPadding((int)(28.0F * ScreenConfig.scaleX), (int)(padTop * 0.6), (int)(28.0F * ScreenConfig.scaleX), (int)(padBottom * 0.6));
	  } else {
		  tab3Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(120.0F * ScreenConfig.scaleY));
		  tab3Params.topMargin = ((int)(20.0F * ScreenConfig.scaleY));
		  this.tab3.setPadding(padLeft, padTop, padRight, padBottom);
	  }
	  tab3Params.leftMargin = ((int)(-25.0F * ScreenConfig.scaleX));
	  this.tab3.setLayoutParams(tab3Params);

	  LinearLayout.LayoutParams tab2Params;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  tab2Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(80.0F * ScreenConfig.scaleY));
		  tab2Params.topMargin = ((int)(50.0F * ScreenConfig.scaleY));
		  this.tab2.setPadding((int)(28.0F * ScreenConfig.scaleX), (int)(padTop * 0.6), (int)(28.0F * ScreenConfig.scaleX), (int)(padBottom * 0.6));
	  } else {
		  tab2Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(120.0F * ScreenConfig.scaleY));
		  tab2Params.topMargin = ((int)(20.0F * ScreenConfig.scaleY));
		  this.tab2.setPadding(padLeft, padTop, padRight, padBottom);
	  }
	  tab2Params.leftMargin = ((int)(-25.0F * ScreenConfig.scaleX));
	  this.tab2.setLayoutParams(tab2Params);

	  LinearLayout.LayoutParams tab5Params;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  tab5Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(80.0F * ScreenConfig.scaleY));
		  tab5Params.topMargin = ((int)(50.0F * ScreenConfig.scaleY));
		  this.tab5.setPadding((int)(28.0F * ScreenConfig.scaleX), (int)(padTop * 0.6), (int)(28.0F * ScreenConfig.scaleX), (int)(padBottom * 0.6));
	  } else {
		  tab5Params = new LinearLayout.LayoutParams((int)(200.0F * ScreenConfig.scaleX), (int)(120.0F * ScreenConfig.scaleY));
		  tab5Params.topMargin = ((int)(20.0F * ScreenConfig.scaleY));
		  this.tab5.setPadding(padLeft, padTop, padRight, padBottom);
	  }
	  tab5Params.leftMargin = ((int)(-20.0F * ScreenConfig.scaleX));
	  this.tab5.setLayoutParams(tab5Params);

	  // Base padding for the selection indicators. It is multiplied by 1.2 or 1.3 on narrower
	  // screens below.
	  int selectPadLeft = (int)(40.0F * ScreenConfig.scaleX);
	  int selectPadTop = (int)(45.0F * ScreenConfig.scaleY);
	  int selectPadRight = (int)(40.0F * ScreenConfig.scaleX);
	  int selectPadBottom = (int)(25.0F * ScreenConfig.scaleY);

	  LinearLayout.LayoutParams select1Params;
	  // Width branches: exactly 2048 gets narrower 220-pixel indicators with a 48 top margin and
	  // no bottom padding. Widths 1024 to 2047 use the base padding with an 8 top margin. Widths
	  // 861 to 1023 multiply the padding by 1.2, and widths of 860 and below by 1.3, both with no
	  // top margin. Example at 960 by 540: scaleY 0.675 gives selectPadTop 30, which becomes 36
	  // after × 1.2.
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select1Params = new LinearLayout.LayoutParams((int)(220.0F * ScreenConfig.scaleX), -1);
		  select1Params.topMargin = ((int)(48.0F * ScreenConfig.scaleY));
		  this.tabSelect1.setPadding((int)(30.0F * ScreenConfig.scaleX), (int)(15.0F * ScreenConfig.scaleY), (int)(30.0F * ScreenConfig.scaleX), 0);
	  } else if ((ScreenConfig.screenWidth >= 1024.0F) && (ScreenConfig.screenWidth < 2048.0F)) {
		  select1Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect1.setPadding(selectPadLeft, selectPadTop, selectPadRight, selectPadBottom);
		  select1Params.topMargin = ((int)(8.0F * ScreenConfig.scaleY));
	  } else if ((ScreenConfig.screenWidth < 1024.0F) && (ScreenConfig.screenWidth > 860.0F)) {
		  select1Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect1.setPadding((int)(selectPadLeft * 1.2), (int)(selectPadTop * 1.2), (int)(selectPadRight * 1.2), (int)(selectPadBottom * 1.2));
	  } else {
		  select1Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect1.setPadding((int)(selectPadLeft * 1.3), (int)(selectPadTop * 1.3), (int)(selectPadRight * 1.3), (int)(selectPadBottom * 1.3));
	  }
	  // Both branches give the same 35 design-pixel left margin.
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select1Params.leftMargin = ((int)(35.0F * ScreenConfig.scaleX));
	  } else {
		  select1Params.leftMargin = ((int)(35.0F * ScreenConfig.scaleX));
	  }
	  this.tabSelect1.setLayoutParams(select1Params);

	  LinearLayout.LayoutParams select2Params;
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select2Params = new LinearLayout.LayoutParams((int)(220.0F * ScreenConfig.scaleX), -1);
		  select2Params.topMargin = ((int)(48.0F * ScreenConfig.scaleY));
		  this.tabSelect2.setPadding((int)(30.0F * ScreenConfig.scaleX), (int)(15.0F * ScreenConfig.scaleY), (int)(30.0F * ScreenConfig.scaleX), 0);
	  } else if ((ScreenConfig.screenWidth >= 1024.0F) && (ScreenConfig.screenWidth < 2048.0F)) {
		  select2Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  select2Params.topMargin = ((int)(8.0F * ScreenConfig.scaleY));
		  this.tabSelect2.setPadding(selectPadLeft, selectPadTop, selectPadRight, selectPadBottom);
	  } else if ((ScreenConfig.screenWidth < 1024.0F) && (ScreenConfig.screenWidth > 860.0F)) {
		  select2Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect2.setPadding((int)(selectPadLeft * 1.2), (int)(selectPadTop * 1.2), (int)(selectPadRight * 1.2), (int)(selectPadBottom * 1.2));
	  } else {
		  select2Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect2.setPadding((int)(selectPadLeft * 1.3), (int)(selectPadTop * 1.3), (int)(selectPadRight * 1.3), (int)(selectPadBottom * 1.3));
	  }
	  // Indicators 2 to 5 use negative left margins so they overlap like the tabs. The 2048-wide
	  // values are 10 design pixels less negative.
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select2Params.leftMargin = ((int)(-35.0F * ScreenConfig.scaleX));
	  } else {
		  select2Params.leftMargin = ((int)(-45.0F * ScreenConfig.scaleX));
	  }
	  this.tabSelect2.setLayoutParams(select2Params);

	  LinearLayout.LayoutParams select3Params;
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select3Params = new LinearLayout.LayoutParams((int)(220.0F * ScreenConfig.scaleX), -1);
		  select3Params.topMargin = ((int)(48.0F * ScreenConfig.scaleY));
		  this.tabSelect3.setPadding((int)(30.0F * ScreenConfig.scaleX), (int)(15.0F * ScreenConfig.scaleY), (int)(30.0F * ScreenConfig.scaleX), 0);
	  } else if ((ScreenConfig.screenWidth >= 1024.0F) && (ScreenConfig.screenWidth < 2048.0F)) {
		  select3Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  select3Params.topMargin = ((int)(8.0F * ScreenConfig.scaleY));
		  this.tabSelect3.setPadding(selectPadLeft, selectPadTop, selectPadRight, selectPadBottom);
	  } else if ((ScreenConfig.screenWidth < 1024.0F) && (ScreenConfig.screenWidth > 860.0F)) {
		  select3Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect3.setPadding((int)(selectPadLeft * 1.2), (int)(selectPadTop * 1.2), (int)(selectPadRight * 1.2), (int)(selectPadBottom * 1.2));
	  } else {
		  select3Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect3.setPadding((int)(selectPadLeft * 1.3), (int)(selectPadTop * 1.3), (int)(selectPadRight * 1.3), (int)(selectPadBottom * 1.3));
	  }
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select3Params.leftMargin = ((int)(-45.0F * ScreenConfig.scaleX));
	  } else {
		  select3Params.leftMargin = ((int)(-55.0F * ScreenConfig.scaleX));
	  }
	  this.tabSelect3.setLayoutParams(select3Params);

	  LinearLayout.LayoutParams select4Params;
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select4Params = new LinearLayout.LayoutParams((int)(220.0F * ScreenConfig.scaleX), -1);
		  select4Params.topMargin = ((int)(48.0F * ScreenConfig.scaleY));
		  this.tabSelect4.setPadding((int)(30.0F * ScreenConfig.scaleX), (int)(15.0F * ScreenConfig.scaleY), (int)(30.0F * ScreenConfig.scaleX), 0);
	  } else if ((ScreenConfig.screenWidth >= 1024.0F) && (ScreenConfig.screenWidth < 2048.0F)) {
		  select4Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  select4Params.topMargin = ((int)(8.0F * ScreenConfig.scaleY));
		  this.tabSelect4.setPadding(selectPadLeft, selectPadTop, selectPadRight, selectPadBottom);
	  } else if ((ScreenConfig.screenWidth < 1024.0F) && (ScreenConfig.screenWidth > 860.0F)) {
		  select4Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect4.setPadding((int)(selectPadLeft * 1.2), (int)(selectPadTop * 1.2), (int)(selectPadRight * 1.2), (int)(selectPadBottom * 1.2));
	  } else {
		  select4Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect4.setPadding((int)(selectPadLeft * 1.3), (int)(selectPadTop * 1.3), (int)(selectPadRight * 1.3), (int)(selectPadBottom * 1.3));
	  }
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select4Params.leftMargin = ((int)(-50.0F * ScreenConfig.scaleX));
	  } else {
		  select4Params.leftMargin = ((int)(-60.0F * ScreenConfig.scaleX));
	  }
	  this.tabSelect4.setLayoutParams(select4Params);

	  LinearLayout.LayoutParams select5Params;
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select5Params = new LinearLayout.LayoutParams((int)(220.0F * ScreenConfig.scaleX), -1);
		  select5Params.topMargin = ((int)(48.0F * ScreenConfig.scaleY));
		  this.tabSelect5.setPadding((int)(30.0F * ScreenConfig.scaleX), (int)(15.0F * ScreenConfig.scaleY), (int)(30.0F * ScreenConfig.scaleX), 0);
	  } else if ((ScreenConfig.screenWidth >= 1024.0F) && (ScreenConfig.screenWidth < 2048.0F)) {
		  select5Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  select5Params.topMargin = ((int)(8.0F * ScreenConfig.scaleY));
		  this.tabSelect5.setPadding(selectPadLeft, selectPadTop, selectPadRight, selectPadBottom);
	  } else if ((ScreenConfig.screenWidth < 1024.0F) && (ScreenConfig.screenWidth > 860.0F)) {
		  select5Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect5.setPadding((int)(selectPadLeft * 1.2), (int)(selectPadTop * 1.2), (int)(selectPadRight * 1.2), (int)(selectPadBottom * 1.2));
	  } else {
		  select5Params = new LinearLayout.LayoutParams((int)(230.0F * ScreenConfig.scaleX), -1);
		  this.tabSelect5.setPadding((int)(selectPadLeft * 1.3), (int)(selectPadTop * 1.3), (int)(selectPadRight * 1.3), (int)(selectPadBottom * 1.3));
	  }
	  if (ScreenConfig.screenWidth == 2048.0F) {
		  select5Params.leftMargin = ((int)(-40.0F * ScreenConfig.scaleX));
	  } else {
		  select5Params.leftMargin = ((int)(-50.0F * ScreenConfig.scaleX));
	  }
	  this.tabSelect5.setLayoutParams(select5Params);

	  this.bottomImage = ((ImageView)findViewById(R.id.pc_bottom_img));
	  RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int)(1280.0F * ScreenConfig.scaleX), (int)(160.0F * ScreenConfig.scaleY));
	  // Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM and -1 is RelativeLayout.TRUE, which pins
	  // the image to the bottom edge of its parent.
	  bottomParams.addRule(12, -1);
	  this.bottomImage.setLayoutParams(bottomParams);

	  this.balloonImage = ((ImageView)findViewById(R.id.pc_balloon_img));
	  RelativeLayout.LayoutParams balloonParams;
	  if (ScreenConfig.screenHeight == 1536.0F) {
		  balloonParams = new RelativeLayout.LayoutParams((int)(155.0F * ScreenConfig.scaleX), (int)(185.0F * ScreenConfig.scaleY));
		  // The negative top margin lets the balloon rise slightly past the top edge of its
		  // parent.
		  balloonParams.topMargin = (-(int)(15.0F * ScreenConfig.scaleY));
	  } else {
		  balloonParams = new RelativeLayout.LayoutParams((int)(145.0F * ScreenConfig.scaleX), (int)(185.0F * ScreenConfig.scaleY));
		  balloonParams.topMargin = (-(int)(20.0F * ScreenConfig.scaleY));
	  }
	  balloonParams.leftMargin = ((int)(315.0F * ScreenConfig.scaleX));
	  this.balloonImage.setLayoutParams(balloonParams);

	  this.rainbowImage = ((ImageView)findViewById(R.id.pc_rainbow_img));
	  RelativeLayout.LayoutParams rainbowParams = new RelativeLayout.LayoutParams((int)(450.0F * ScreenConfig.scaleX), (int)(200.0F * ScreenConfig.scaleY));
	  rainbowParams.topMargin = ((int)(10.0F * ScreenConfig.scaleY));
	  rainbowParams.rightMargin = (-(int)(20.0F * ScreenConfig.scaleX));
	  // Rule 11 is ALIGN_PARENT_RIGHT. With the negative right margin, the image extends 20 design
	  // pixels past the right edge.
	  rainbowParams.addRule(11, -1);
	  this.rainbowImage.setLayoutParams(rainbowParams);

	  this.backButton.setOnClickListener(this.clickListener);
	  this.tab1.setOnClickListener(this.clickListener);
	  this.tab2.setOnClickListener(this.clickListener);
	  this.tab3.setOnClickListener(this.clickListener);
	  this.tab4.setOnClickListener(this.clickListener);
	  this.tab5.setOnClickListener(this.clickListener);

	  // The first indicator starts selected, matching the info tab added to tabContainer earlier.
	  this.tabSelect1.setVisibility(View.VISIBLE);
	  this.tabSelect2.setVisibility(View.INVISIBLE);
	  this.tabSelect3.setVisibility(View.INVISIBLE);
	  this.tabSelect4.setVisibility(View.INVISIBLE);
	  this.tabSelect5.setVisibility(View.INVISIBLE);
  }

  /**
   * Drops every tab reference, calling clearTask on the task tab before releasing it. It then asks
   * the VM for a collection with System.gc(), which is only a hint. It is called from onDestroy
   * after statsReporter is unregistered.
   */
  final void releaseTabs() {
	  if (this.infoTab != null) {
		  this.infoTab = null;
	  }
	  if (this.taskTab != null) {
		  this.taskTab.clearTask();
		  this.taskTab = null;
	  }
	  if (this.readTab != null) {
		  this.readTab = null;
	  }
	  if (this.exchangeTab != null) {
		  this.exchangeTab = null;
	  }
	  if (this.openVipTab != null) {
		  this.openVipTab = null;
	  }
	  System.gc();
  }

  /**
   * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so March
   * gives 2 and T becomes 3. The result is pushed to the info tab straight away through applyDate.
   */
  private void loadTodayDate() {
	  Calendar localCalendar = Calendar.getInstance();
	  this.S = localCalendar.get(1);
	  this.T = (localCalendar.get(2) + 1);
	  this.U = localCalendar.get(5);
	  applyDate();
  }

  /**
   * Does nothing while infoTab is null. The date stays in S, T and U and reaches the tab only
   * through a later call.
   */
  final void applyDate() {
	  if (this.infoTab != null)
		  this.infoTab.setDate(this.S, this.T, this.U);
  }

  /**
   * Builds a fresh filter with three actions on every call. onResume calls this and onPause
   * unregisters, so the receiver listens only between those two callbacks.
   */
  private void registerUpdateReceiver() {
	  IntentFilter localIntentFilter = new IntentFilter();
	  localIntentFilter.addAction("update_book_store_content");
	  localIntentFilter.addAction("UPDATE_EXCHANGE_DOWN_STATUS_ACTION");
	  localIntentFilter.addAction("update_error");
	  registerReceiver(this.updateReceiver, localIntentFilter);
  }

  /**
   * Fills the profile panel. When logged in, eight buffers are filled by one PreferenceManager
   * call, and each value is shown only if it is not the literal string "null". When logged out,
   * fixed placeholders and zeros are shown. The method also sets LoginState.vipModel, loads the
   * avatar, and sets S, T and U from the stored birthday.
   */
  public void refreshUserInfo()
  {
    StringBuffer nickname = new StringBuffer();
    StringBuffer stones = new StringBuffer();
    StringBuffer vip = new StringBuffer();
    StringBuffer expMin = new StringBuffer();
    StringBuffer exp = new StringBuffer();
    StringBuffer expMax = new StringBuffer();
    StringBuffer level = new StringBuffer();
    StringBuffer birthday = new StringBuffer();
    if (this.isLogin)
    {
      // The argument order is nickname, vip, birthday, stones, level, exp, expMin, expMax, which
      // differs from the declaration order above. Swapping two arguments would put values in the
      // wrong fields.
      PreferenceManager.getInstance().getUserBasicInfo(nickname, vip, birthday, stones, level, exp, expMin, expMax);
      // The literal "null" becomes a Java null. Any other string, including "0" or an empty one,
      // is kept as the VIP model.
      LoginState.vipModel = "null".equals(vip.toString()) ? null : vip.toString();
      Log.e("AnimationConfig.isPcVip", "AnimationConfig.isPcVip = " + LoginState.vipModel);
      if ((nickname != null) && (!"null".equals(nickname.toString())))
      {
        this.nameText.setText("昵称：" + nickname);
      }
      if ((vip != null) && (!"null".equals(vip.toString()))) {
        // Only the exact string "1" counts as VIP, which hides the open-VIP link and shows the
        // badge. Any other value that is not "null" shows the regular-user label and the link. A
        // "null" value leaves these views unchanged.
        if ((vip != null) && (vip.toString().equals("1")))
        {
          this.userTypeText.setText("VIP用户");
          this.openVipText.setVisibility(View.GONE);
          this.vipBadge.setVisibility(View.VISIBLE);
        }
        else
        {
          this.userTypeText.setText("普通用户");
          this.openVipText.setVisibility(View.VISIBLE);
          this.vipBadge.setVisibility(View.GONE);
        }
      }
      if ((stones != null) && (!"null".equals(stones.toString())))
      {
        // The stone icon is scaled to a 40 by 40 design-pixel square, using scaleY for both sides.
        // setBounds is required because setCompoundDrawables draws a drawable only within bounds
        // set on it.
        Bitmap stoneBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pc_stone), (int)(40.0F * ScreenConfig.scaleY), (int)(40.0F * ScreenConfig.scaleY), false);
        BitmapDrawable stoneDrawable = new BitmapDrawable(getResources(), stoneBitmap);
        stoneDrawable.setBounds(0, 0, stoneDrawable.getIntrinsicWidth(), stoneDrawable.getIntrinsicHeight());
        this.currencyText.setCompoundDrawables(stoneDrawable, null, null, null);
        // The leading spaces separate the number from the icon.
        this.currencyText.setText("   " + stones);
      }
      if ((level != null) && (!"null".equals(level.toString())))
      {
        this.levelText.setText("用户等级：" + level);
      }
      // Example: exp 150, expMin 100 and expMax 300 give (150 - 100) × 100 / 200 = 25 percent,
      // with long division truncating any remainder.
      if ((exp != null) && (expMin != null) && (expMax != null) &&
        (!"null".equals(exp.toString())) && (!"null".equals(expMin.toString())) && (!"null".equals(expMax.toString())))
      {
        this.experienceText.setText("升级经验：" + exp + "/" + expMax);
        long current = 0L;
        long min = 0L;
        long max;
        if ((exp != null) && (expMin != null) && (expMax != null)) {
          max = 0L;
          // If one value fails to parse, those parsed before it keep their values and the rest
          // stay 0. For example, an unparsable exp leaves all three at 0, so the max == min check
          // below sets progress 0 instead of dividing.
          try {
            current = Long.parseLong(exp.toString());
            min = Long.parseLong(expMin.toString());
            max = Long.parseLong(expMax.toString());
          } catch (NumberFormatException localNumberFormatException) {
          }
        } else {
          current = 0L;
          min = 0L;
          max = 0L;
        }
        // Equal bounds would make the divisor zero, and long division by zero throws
        // ArithmeticException, so progress is set to 0 instead.
        if (max == min)
        {
          this.expProgress.setProgress(0);
        } else {
          // Computed in long, then cast to int. The ProgressBar itself keeps the value within its
          // 0 to max range.
          this.expProgress.setProgress((int)((current - min) * 100L / (max - min)));
        }
      }

      // The key string is also the default value, so when nothing is stored the path is built from
      // the key text itself.
      String loginId = BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
      // The avatar path is the cover directory for Config.MAIN_INDEX, followed by the login id and
      // ".jpg". A missing or unreadable file makes decodeFile return null, and the bundled login
      // drawable is used instead.
      String str = new StringBuilder(String.valueOf(Config.TEMP_COVER_PATH[Config.MAIN_INDEX])).append(loginId).append(".jpg").toString();
      BitmapFactory.Options localOptions = new BitmapFactory.Options();
      localOptions.inPurgeable = true;
      localOptions.inInputShareable = true;
      // inSampleSize 1 decodes the file at full resolution.
      localOptions.inSampleSize = 1;
      Bitmap avatar = BitmapFactory.decodeFile(str, localOptions);
      if (avatar != null) {
        // Corners are rounded with radius 15 for both the stored and the fallback image.
        avatar = AnimationConfig.roundCorner(avatar, 15);
      }
      if (this.avatarImage != null) {
        if (avatar != null) {
          this.avatarImage.setImageBitmap(avatar);
        } else {
          this.avatarImage.setImageBitmap(AnimationConfig.roundCorner(AnimationConfig.decodeBitmap(this.context, R.drawable.login), 15));
        }
      }
      if (birthday != null) {
        // A birthday such as "2010-05-03" splits into three parts. Any other count, including the
        // single part from the string "null", falls back to today's date.
        String[] parts = birthday.toString().split("-");
        if (parts.length == 3) {
          try
          {
            // If a part fails to parse, today's date is used instead.
            this.S = Integer.parseInt(parts[0]);
            this.T = Integer.parseInt(parts[1]);
            this.U = Integer.parseInt(parts[2]);
          } catch (NumberFormatException localNumberFormatException1) {
            loadTodayDate();
          }
          // This runs after the try block on both paths, so after a parse failure the info tab
          // receives today's date a second time.
          if (this.infoTab != null) {
            this.infoTab.setDate(this.S, this.T, this.U);
          }
        } else {
          loadTodayDate();
        }
      } else {
        loadTodayDate();
      }
    }
    else {
      // Logged-out state: LoginState.vipModel is set to "0" rather than null, and every numeric
      // field shows zero.
      this.nameText.setText("昵称：未登录");
      LoginState.vipModel = "0";
      this.userTypeText.setText("普通用户");
      this.openVipText.setVisibility(View.VISIBLE);
      this.vipBadge.setVisibility(View.GONE);
      Bitmap stoneBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pc_stone), (int)(40.0F * ScreenConfig.scaleY), (int)(40.0F * ScreenConfig.scaleY), false);
      BitmapDrawable stoneDrawable = new BitmapDrawable(getResources(), stoneBitmap);
      stoneDrawable.setBounds(0, 0, stoneDrawable.getIntrinsicWidth(), stoneDrawable.getIntrinsicHeight());
      this.currencyText.setCompoundDrawables(stoneDrawable, null, null, null);
      this.currencyText.setText("   0");
      this.levelText.setText("用户等级：0");
      this.experienceText.setText("升级经验：0/0");
      this.expProgress.setProgress(0);
      this.avatarImage.setImageBitmap(AnimationConfig.roundCorner(AnimationConfig.decodeBitmap(this.context, R.drawable.login), 15));
    }
  }

  /**
   * Re-applies the rule from initViews that shows exactly one of the login and logout buttons, for
   * use after isLogin changes.
   */
  final void showLoginButtons() {
    this.exitLoginButton.setVisibility(this.isLogin ? View.VISIBLE : View.GONE);
    this.loginButton.setVisibility(this.isLogin ? View.GONE : View.VISIBLE);
  }

  /**
   * Queues an empty message with the given code on mHandler. onCreate uses it for the launching
   * intent's value extra.
   */
  public void postMessage(int value)
  {
    this.mHandler.sendEmptyMessage(value);
  }

  /**
   * Can be called from a background thread: the message is wrapped in a ShowMessageRunnable and
   * run on the main thread through mainHandler.
   */
  public void showMessage(String message)
  {
    this.mainHandler.post(new ShowMessageRunnable(this, message));
  }

  /**
   * Sets AnimationConfig.refreshAvatar and builds the task tab if needed without going through
   * showTab, so the info tab is kept. It then loads the task tab's daily and high task info. The
   * VIP tab is refreshed only if it already exists.
   */
  public void initTasks()
  {
    AnimationConfig.refreshAvatar = true;
    if (this.taskTab == null) {
      this.taskTab = new TabActivityTask(this.context);
    }
    this.taskTab.initTaskDailyInfo();
    this.taskTab.initTaskHighInfo();
    if (this.openVipTab != null) {
      this.openVipTab.isVipView();
    }
  }

  /**
   * The exited flag is stored through AppPreferences before finish. finish only schedules the end
   * of the activity, so the sound call after it still runs.
   */
  public void exitApp() {
    AppPreferences.setExited(this, Boolean.valueOf(true));
    AnimationConfig.refreshAvatar = true;
    finish();
    this.soundPlayer.playSound("store-xiuxi.mp3", false);
  }

  /**
   * Each completion method sets its flag and calls notify while holding the activity's monitor,
   * which synchronized provides. Calling notify without the monitor would throw
   * IllegalMonitorStateException. notify wakes one thread waiting on this activity.
   */
  public synchronized void onReadDone() {
    this.readDone = true;
    notify();
  }

  public synchronized void onExchangeDone() {
    this.exchangeDone = true;
    notify();
  }

  public synchronized void onTaskDone() {
    this.taskDone = true;
    notify();
  }

  @Override
  public void finish() {
	  super.finish();
  }

  /**
   * Routes share action ids. Id 5 starts authorization on shareController with a
   * ShareCallbackListener, and 6 calls addKidsFriend on renrenController. Ids 101 and 102 open a
   * ShareDialog without a book, wired to renrenController or shareController. Ids 103 and 104 call
   * statsReporter.shareWX with 1 or 2 as the first argument. Other ids are ignored.
   */
  @Override
  public void onChange(int id) {
	  switch (id) {
	  case 5:
		  this.shareController.authorize(true, new ShareCallbackListener(this));
		  break;
	  case 6:
		  this.renrenController.addKidsFriend();
		  break;
	  case 101:
	  {
		  // The cast to KidBook selects the constructor overload when passing null.
		  ShareDialog shareDialog = new ShareDialog(this, (com.renrilia.bean.KidBook) null, 101, 0);
		  shareDialog.setShareTencent(this.renrenController);
		  shareDialog.show();
		  break;
	  }
	  case 102:
	  {
		  ShareDialog shareDialog = new ShareDialog(this, (com.renrilia.bean.KidBook) null, 102, 0);
		  shareDialog.setShareSina(this.shareController);
		  shareDialog.show();
		  break;
	  }
	  case 103:
		  this.statsReporter.shareWX(1, 2, "", -1);
		  break;
	  case 104:
		  this.statsReporter.shareWX(2, 2, "", -1);
		  break;
	  default:
		  break;
	  }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Order matters here. The scale factors are set before initViews uses them, and isLogin and
   * hasData are read before initViews and refreshUserInfo consult them. refreshUserInfo runs after
   * initViews because it writes into the views found there.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenConfig.init(this);
    setContentView(R.layout.personal_center_new);
    this.context = this;
    this.shareController = new SinaShare(this.context);
    this.statsReporter = new WeixinShare(this.context);
    this.renrenController = new TencentShare(this);
    // The design canvas is 1280 by 800, so 1920 by 1080 gives scaleX 1.5 and scaleY 1.35. These
    // are static fields, so the values apply wherever ScreenConfig's scale is read.
    ScreenConfig.scaleX = ScreenConfig.screenWidth / 1280.0F;
    ScreenConfig.scaleY = ScreenConfig.screenHeight / 800.0F;
    // soundPlayer plays the one-shot sound in exitApp, while sharedTools starts and stops the
    // looping background music.
    if (this.soundPlayer == null)
      this.soundPlayer = new SoundPlayer(this);
    if (this.sharedTools == null)
      this.sharedTools = new SoundPlayer(this);
    // The value extra is posted as a message code. Absent extras post nothing, and a bundle
    // without that key posts 0, since getInt defaults to 0.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      postMessage(extras.getInt("value"));
    }

    if (AppUtils.isMusicOn(this)) {
      this.sharedTools.playMusic("pc-loop.mp3", true);
    }

    // Both extras default to true when absent.
    this.isLogin = getIntent().getBooleanExtra("Login", true);
    this.hasData = getIntent().getBooleanExtra("data", true);
    ScreenConfig.isClick_login_show = false;
    // Records the visit twice under the same event id: once through Countent and once through
    // MobclickAgent.
    Countent.add("ZR2");
    MobclickAgent.onEvent(this, "ZR2");

    initViews();
    refreshUserInfo();

    // Code 12 is sent when the intent says there is no data. The login runnable is posted only
    // when logged out and data is present, so the two never both happen.
    if (!this.hasData) {
      this.mHandler.sendEmptyMessage(12);
    }

    if ((!this.isLogin) && (this.hasData)) {
      this.mHandler.post(new ShowLoginRunnable(this));
    }
  }

  /**
   * Only id 10001 builds a date picker, seeded with the stored date. The month is converted back
   * to zero-based, so T 3 becomes 2. Any other id returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    DatePickerDialog localDialog;
    switch (id) {
    case 10001:
      localDialog = new DatePickerDialog(this, this.dateSetListener, this.S, this.T - 1, this.U);
      break;
    default:
      localDialog = null;
      break;
    }
    return localDialog;
  }

  @Override
  protected void onDestroy()
  {
    // statsReporter is unregistered and then nulled, so the null check skips it on a repeated
    // call. The tabs are released afterwards.
    super.onDestroy();
    if (this.statsReporter != null) {
      this.statsReporter.unregister();
      this.statsReporter = null;
    }
    releaseTabs();
  }

  @Override
  protected void onPause()
  {
    // Each step undoes one from onResume: music stops, the receiver is removed, sounds are
    // disabled and MobclickAgent is paused. unregisterReceiver throws IllegalArgumentException for
    // a receiver that is not registered, so this relies on onResume having registered it.
    super.onPause();
    this.sharedTools.stopMusic();
    unregisterReceiver(this.updateReceiver);
    AnimationConfig.soundEnabled = false;
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    switch (id) {
    case 10001:
      ((DatePickerDialog)dialog).updateDate(this.S, this.T - 1, this.U);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onResume() {
    // Restores what onPause stops: music if it is enabled, the sound setting, and the update
    // receiver, along with MobclickAgent.
    super.onResume();
    if (AppUtils.isMusicOn(this)) {
      this.sharedTools.playMusic("pc-loop.mp3", true);
    }
    AnimationConfig.soundEnabled = AppUtils.isSoundOn(this);
    // The flag is cleared before the request, so a later resume does not resend it. 88007 is
    // passed together with netCallback.
    if (this.needHeartBeat)
    {
      this.needHeartBeat = false;
      NetDataManage.HeartBeat(this.context, this.netCallback, 88007);
    }
    // Attaches this activity to the task tab through setOnClickWeiboShare on every resume, if the
    // task tab exists.
    if (this.taskTab != null) {
      this.taskTab.setOnClickWeiboShare(this);
    }
    // The receiver is registered on each resume and unregistered in onPause.
    registerUpdateReceiver();
    MobclickAgent.onResume(this);
  }

  /**
   * Restarts only the background music when music is on; none of the other onResume steps are
   * repeated.
   */
  @Override
  public void onResumeFromLockStatus() {
	  if (AppUtils.isMusicOn(this)) {
		  this.sharedTools.playMusic("pc-loop.mp3", true);
	  }
  }

  /**
   * Forwards to mHandler with MSG_UPDATE (7) instead of updating views directly.
   */
  @Override
  public void onUpdate() {
	  this.mHandler.sendEmptyMessage(MSG_UPDATE);
  }

  /**
   * Each time the window regains focus while the second selection indicator is visible, user info
   * is fetched again with a UserInfoCallback bound to this activity.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
	  super.onWindowFocusChanged(hasFocus);
	  if (hasFocus) {
		  Log.i("info", "onWindowFocusChanged");
		  if (this.tabSelect2.getVisibility() == View.VISIBLE) {
			  NetDataManage.UserInfo(this, new UserInfoCallback(this), true);
		  }
	  }
  }
}
