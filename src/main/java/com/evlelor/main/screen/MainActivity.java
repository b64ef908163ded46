/*
 * Runs the app's main screen: a surface view of tappable scene objects and an animated kangaroo,
 * plus background sync, online-time tracking and the exit flow. onTouchEvent maps a press and
 * release inside the same hit rectangle to an action number for handleClick, which plays a sound
 * through playSoundEffect and posts most actions to mainMessageHandler. scheduleAnimation drives
 * the kangaroo by setting AppState.animationState and posting delayed messages to animHandler.
 * Lifecycle callbacks start and stop the looping music, and onResume chooses between the welcome
 * animation and the idle cycle. Flags are shared with other screens through static AppState,
 * ScreenConfig and AppUtils values.
 */
package com.evlelor.main.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnetia.kids.Tools.SoundPlayer;
import com.tencent.mid.api.MidService;
import com.renrilia.LoginState;
import com.renrilia.androidhtppclient.AboutActivity;
import com.renrilia.androidhtppclient.BagActivity;
import com.renrilia.androidhtppclient.BaseActivity;
import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.androidhtppclient.BookDetailActivity;
import com.renrilia.androidhtppclient.BookStoreActivityNew;
import com.renrilia.androidhtppclient.PlayStatsThread;
import com.renrilia.androidhtppclient.StatsLogger;
import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.listener.DataCallback;
import com.renrilia.download.DownLoadManager;
import com.renrilia.download.db.DownFileHelper;
import com.renrilia.net.NetDataManage;
import com.renrilia.util.AppUtils;
import com.renrilia.constant.Config;
import com.renrilia.util.Md5Util;
import com.renrilia.view.PromptView;
import com.renrilia.view.StartupDialog;
import com.renrilia.view.TextPromptDialog;

public class MainActivity extends BaseActivity  {
	/**
	 * Static, so the double-tap window in isDoubleClick is shared by every caller in the process,
	 * not kept per button.
	 */
	private static long lastClickTime = 0;
	TextPromptDialog promptDialog;
	private MainSurfaceView surfaceView;
	/**
	 * One player for one-shot click sounds (playSound), one for the kangaroo voice
	 * (playKangarooSound, stopped in onPause), and one that is created but not played in this
	 * class; looping music goes through the inherited sharedTools.
	 */
	private SoundPlayer soundPlayer = null;
	private SoundPlayer bgmPlayer = null;
	private SoundPlayer effectPlayer = null;
	/**
	 * Index of the next category that loadNextCategory will request; it goes up by one on each
	 * call.
	 */
	int subCategoryIndex = 0;
	int delayedMessage = 0;
	/**
	 * The animHandler message id that scheduleAnimation cancels before it schedules a new step.
	 */
	private int pendingMessage = 0;
	/**
	 * Set in onPause and cleared in onResume; while true, scheduleAnimation does nothing.
	 */
	boolean paused = false;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	int[] actionIds = { 50, 51, 52, 53, 54 };
	private int[] clickSoundIds = { 46, 46,46 };
	/**
	 * Kangaroo voice types picked at random by scheduleAnimation(46); each value has a matching
	 * case in playSoundEffect and a duration in scheduleAnimation.
	 */
	private int[] kangarooSoundIds = { 20, 21,23,24 };
	int requestCode = 100003;
	private String styleName = null;
	boolean hotspotA = false;
	Handler mainMessageHandler = new MainMessageHandler(this);
	private Handler animHandler = new AnimationHandler(this);
	/**
	 * Posted by handleClick(46) to run about 15 minutes later and removed by handleClick(47).
	 */
	private Runnable onlineTimeTask = new OnlineTimeTask(this);
	DataCallback bagListener = new BagListener(this);
	DataCallback sidListener = new SidListener(this);
	/**
	 * True between the first and second back press; onKeyDown exits the process only while it is
	 * set.
	 */
	boolean exitPending = false;
	private Handler exitHandler = new ExitHandler(this);
	private DialogInterface.OnCancelListener firstCancelListener = new FirstCancelListener(this);
	private DialogInterface.OnCancelListener secondCancelListener = new SecondCancelListener(this);
	private DialogInterface.OnCancelListener thirdCancelListener = new ThirdCancelListener(this);

	@Override
	public void onUpdate() {
	}

	private DataCallback updateListener = new UpdateListener(this);
	private DataCallback reportListener = new ReportListener(this);
	DataCallback userInfoListener2 = new SecondUserInfoListener(this);
	DataCallback mridListener = new MridListener(this);
	private DataCallback logReportListener = new LogReportListener(this);
	private DataCallback infoListener = new InfoListener(this);
	DataCallback resultListener = new ResultListener(this);
	PromptView promptView;
	
	
	
	/**
	 * Opens the detail screen for a book, passing the book, its subcategory style looked up in
	 * DBManager, its bid and the list position as a string. If no style is found, the "+ \"\""
	 * concatenation sends the text "null".
	 */
	final void openBookDetail(KidBook book, int pos) {
		int classifyId = book.getSubcategory();
		this.styleName = DBManager.getInstance().getStyle(classifyId);
		Intent detailsIntent = new Intent(this, BookDetailActivity.class);
		Bundle params = new Bundle();
		params.putSerializable("single_book", book);
		params.putString("style", this.styleName+"");
		params.putInt("adBid", book.getBid());
		params.putString("newsid", pos + "");
		detailsIntent.putExtras(params);
		startActivity(detailsIntent);
		this.tools.play("store-bookinfo-open.mp3", false);
	}

	/**
	 * Starts one kangaroo animation step. Each active type plays its voice, sets animationState,
	 * resets the frame index, then posts message 47 after the clip length so the kangaroo returns
	 * to idle. Type 47 sets the idle state and instead posts a random click-sound id after 15 s.
	 * Example: type 52 gives state 10 and message 47 after 2000 ms.
	 */
	void scheduleAnimation(int type) {
		if (!this.paused) {
			// Cancels the previous pending step so two timers never drive the animation at the
			// same time.
			this.animHandler.removeMessages(this.pendingMessage);
			int delay=0;
			switch (type) {

			case 19:
				this.playSoundEffect(19);
				AppState.animationState = 5;
				AppState.itemFrameIndex = 0;
				 delay = 5400;
				break;
			case 25:
				this.playSoundEffect(25);
				AppState.animationState = 6;
				AppState.itemFrameIndex = 0;
				 delay = 4000;
				break;
			case 46://袋鼠
				// (int)(10*random) is 0 to 9, and %4 maps it to index 0 to 3 unevenly: indices 0
				// and 1 each get three of the ten values and indices 2 and 3 get two. So voices 20
				// and 21 are chosen 30% of the time each, and 23 and 24 20% each.
				int soundId = this.kangarooSoundIds[(int)(10.0*Math.random())%4];
				this.playSoundEffect(soundId);
				AppState.animationState = 7;
				AppState.itemFrameIndex = 0;
				 switch(soundId){
				 case 20:
						 delay=5800;
					 break;
				 case 21:
						 delay=9000;
					 break;
				 case 22:
						 delay=8500;
					 break;
				 case 23:
						 delay=13500;
					 break;
				 case 24:
						 delay=5500;
					 break;
				 }
				break;
			// Idle step: returns early so that only the click-sound message is posted, not message
			// 47.
			case 47:
				AppState.animationState = 0;
				AppState.itemFrameIndex = 0;
				delay = 15000;
				this.delayedMessage = this.clickSoundIds[(int) (10.0 * Math.random()) % 2];
				this.pendingMessage = this.delayedMessage;
				this.animHandler.sendEmptyMessageDelayed(this.delayedMessage, delay);
				return;
			case 50:
				this.playSoundEffect(50);
				AppState.animationState = 8;
				AppState.itemFrameIndex = 0;
				 delay = 2600;
				break;
			case 51:
				this.playSoundEffect(51);
				AppState.animationState = 9;
				AppState.itemFrameIndex = 0;
				 delay = 2600;
				break;
			case 52:
				this.playSoundEffect(52);
				AppState.animationState = 10;
				AppState.itemFrameIndex = 0;
				 delay = 2000;
				break;
			case 53:
				this.playSoundEffect(53);
				AppState.animationState = 11;
				AppState.itemFrameIndex = 0;
				 delay = 3300;
				break;
			case 54:
				this.playSoundEffect(54);
				AppState.animationState = 12;
				AppState.itemFrameIndex = 0;
				 delay = 3300;
				break;
			default:
				break;
			}
				// Every non-idle type, and an unknown type with delay 0, ends here and posts 47,
				// so the cycle always falls back to idle.
				this.pendingMessage = this.delayedMessage;
				this.animHandler.sendEmptyMessageDelayed(47, delay);
		}
	}
	/**
	 * Returns true when called less than 500 ms after the last accepted click. A rejected call
	 * does not move lastClickTime. Example: calls at 1000, 1300 and 1600 ms give false, true (300
	 * ms since 1000), then false (600 ms), and the last one records 1600.
	 */
	public static boolean isDoubleClick() 
    { 
         boolean flag = false; 
         long curTime = System.currentTimeMillis(); 
         long timeD = curTime - lastClickTime; 
         // A zero or negative gap, such as a clock moved backwards, counts as a new click.
         if ( 0 < timeD && timeD < 500 ) 
         { 
             flag = true;
         } 
         else
         { 
             lastClickTime = curTime; 
         } 
         return flag; 
  }

	final void openAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	/**
	 * Opens the bag screen with a fade-in animation while the current screen holds.
	 */
	final void openBag() {
		startActivity(new Intent(this, BagActivity.class));
		overridePendingTransition(com.renrilia.gl.R.anim.fade, com.renrilia.gl.R.anim.hold);
	}

	/**
	 * Refreshes recommendation data at most once a day, comparing against 86,400,000 ms. The
	 * stored default of 0 makes the first check always due. About state 4 suppresses the check,
	 * and old recommended apps are deleted before the new request.
	 */
	final void checkUpdateAd() {
		long lastCheckUpdateTime = getSharedPreferences("CHECK_UPDATE_AD",
				Context.MODE_PRIVATE).getLong("CHECK_UPDATE_AD", 0);
		if (System.currentTimeMillis() - lastCheckUpdateTime > 24 * 60 * 60 * 1000
				&& 4 != AppUtils.getAboutState(MainActivity.this)) {
			DBManager.getInstance().delRecommendApp();
			NetDataManage.CheckInfo(this, this.updateListener);
		}
	}

	final void reportLog() {
		// When no last-report time is stored, it defaults to now, so the first report asks for log
		// entries from this moment.
		long lastTime = getSharedPreferences("LASH_REPOT_LOCAL_OP",
				Context.MODE_PRIVATE).getLong("LASH_REPOT_LOCAL_OP",
				System.currentTimeMillis());
		NetDataManage.GetReport(this, this.logReportListener,
				StatsLogger.getLog(lastTime));
		Log.e("Countent.getLog(lastTime)","Countent.getLog(lastTime) = " + StatsLogger.getLog(lastTime));
	}

	/**
	 * Starts a category download when the local database has no books, when more than a day has
	 * passed since the stored lastTime, or on first run of version 1.8.0 while the GENG_XIN flag
	 * is still true.
	 */
	final void refreshBooks() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"lastRefreshBook", Context.MODE_PRIVATE);
		long lastTime = sharedPreferences.getLong("lastTime", 0);
		boolean isgengxin = false;
		try {
			isgengxin = getAppVersion().equals("1.8.0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// && binds tighter than ||, so the GENG_XIN flag and the version check form a single third
		// condition.
		if (DBManager.getInstance().getBookCount() <= 0
				|| System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000
				|| getSharedPreferences("GENG_XIN", Context.MODE_PRIVATE)
						.getBoolean("GENG_XIN", true) && isgengxin) {
			// Clears the flag before loading, so the version-triggered reload happens only once
			// per install.
			getSharedPreferences("GENG_XIN", Context.MODE_PRIVATE).edit()
					.putBoolean("GENG_XIN", false).commit();
			loadNextCategory();
		}

	}

	/**
	 * Throws NameNotFoundException if the package lookup fails; refreshBooks catches it and treats
	 * the version as not matching.
	 */
	private String getAppVersion() throws PackageManager.NameNotFoundException {
		PackageInfo packageinfo = null;
		PackageManager packageManager = getPackageManager();
		packageinfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packageinfo.versionName;
	}

	/**
	 * Each call requests exactly one subcategory list, for the parent ids 1, 2, 7, 18, 28, 56 and
	 * 80 in that order. Each listener is given the same id it requests.
	 */
	final void loadNextCategory() {
		switch (this.subCategoryIndex) {
		case 0:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 1), "1");
			break;
		case 1:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 2), "2");
			break;
		case 2:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 7), "7");
			break;
		case 3:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 18), "18");
			break;
		case 4:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 28), "28");
			break;
		case 5:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 56), "56");
			break;
		case 6:
			NetDataManage.GetSubCategory(this, new SubCategoryListener(this, 80), "80");
			break;
		}
		// Increments even past index 6, where no case matches, so further calls request nothing.
		this.subCategoryIndex++;
	}

	/**
	 * Shows the device-limit notice only when the VIP model string is "4"; a null model shows
	 * nothing.
	 */
	final void showVipWelcome() {
		if (LoginState.vipModel != null && LoginState.vipModel.equals("4")) {
			new AlertDialog.Builder(this)
					.setTitle("提醒")
					.setMessage(
							"温馨提示：VIP购书特权只允许5台设备使用，此台设备将不能享受免费下载图书特权")
					.setPositiveButton("确定", new VipDeviceClickListener(this))
					.show();
		}
	}

	/**
	 * Requests a device id from MidService only when none is stored under "MID" in preferences.
	 */
	private void requestMid() {
		SharedPreferences sp = getSharedPreferences("MID", Context.MODE_PRIVATE);
		String mid = sp.getString("MID", null);
		if (mid == null) {
			MidService.requestMid(getApplicationContext(),
					new MidCallback(this));
		}
	}

	/**
	 * Called after state restore. If the bag should open, it sends message 12; otherwise it clears
	 * the running flag. Both branches clear the welcome-pending flag.
	 */
	protected void refreshSoundState() {
		if (AppUtils.shouldOpenBag(MainActivity.this)) {
			mainMessageHandler.sendEmptyMessage(12);

			AppUtils.setWelcomePending(MainActivity.this, Boolean.valueOf(false));
		} else {
			AppUtils.setRunning(MainActivity.this, Boolean.valueOf(false));
			AppUtils.setWelcomePending(MainActivity.this, Boolean.valueOf(false));
		}
	}
	
	/**
	 * Central dispatcher for action numbers from touches and from other methods. Most screen
	 * actions are forwarded to mainMessageHandler with the same number, guarded by isDoubleClick.
	 * playSoundEffect(action) runs for every action, even a rejected double tap. Only the paths
	 * that leave sendMessage true (actions 6, 7, 8, 10, 27 and 55 when not a double tap) register
	 * screenReceiver at the end.
	 */
	public void handleClick(int action) {
		// whether the screen receiver gets refreshed after the click
		boolean sendMessage = true;
		switch (action) {
		case 6:
			// A second tap within 500 ms skips the message and the receiver registration, but its
			// click sound still plays below.
			if(!isDoubleClick()){				
				mainMessageHandler.sendEmptyMessage(6);
			}else{
				sendMessage = false;
			}
			break;
		case 7:
			if(!isDoubleClick()){				
				mainMessageHandler.sendEmptyMessage(7);
			}else{
				sendMessage = false;
			}
			break;
		case 8:
			if(!isDoubleClick()){				
				mainMessageHandler.sendEmptyMessage(8);
			}else{
				sendMessage = false;
			}
			break;
		// Action 9 only plays its sound; playSoundEffect has no case for 9, so nothing is heard.
		case 9:
			sendMessage = false;
			break;
		case 10:
			if(!isDoubleClick()){				
				mainMessageHandler.sendEmptyMessage(10);
			}else{
				sendMessage = false;
			}
			break;
		// Marks the apple as picked and restarts a 5.5 s timer; removing message 11 first means
		// repeated taps extend the timer instead of stacking messages.
		case 11:
			StatsLogger.onEvent("Z7");
			com.umeng.analytics.b.a(this, "Z7");
			AppState.applePicked = true;
			mainMessageHandler.removeMessages(11);
			mainMessageHandler.sendEmptyMessageDelayed(11, 5500);
			sendMessage = false;
			break;
		// Unlike the cases above, a double tap here and in case 14 still clears sendMessage, so
		// the receiver is never registered for these actions.
		case 12:
			if(!isDoubleClick()){				
				StatsLogger.onEvent("Z4");
				com.umeng.analytics.b.a(this, "Z4");
				mainMessageHandler.sendEmptyMessage(12);
			}
			sendMessage = false;
			break;
		// Moves the about state from 0 to 3 on first open; any other state is kept.
		case 14:
			if(!isDoubleClick()){
				if(AppUtils.getAboutState(MainActivity.this) == 0){
					AppUtils.setAboutState(MainActivity.this, 3);
				    Log.i("KIDSTEXTVIEW", "about_"+ AppUtils.getAboutState(MainActivity.this));
				}
				mainMessageHandler.sendEmptyMessage(14);
			}
			sendMessage = false;
			break;
		case 26:
			// isClick_login_show blocks repeat taps until it is cleared elsewhere. Message 41 is
			// sent when not logged in, 42 when logged in.
			if (!isDoubleClick() && !ScreenConfig.isClick_login_show) {
				ScreenConfig.isClick_login_show = true;
				if (!AppUtils.isLoggedIn(MainActivity.this)) {
					mainMessageHandler.sendEmptyMessage(41);
				} else {
					mainMessageHandler.sendEmptyMessage(42);
				}
			}
			sendMessage = false;
			break;
		case 27:
			if(!isDoubleClick()){
				mainMessageHandler.sendEmptyMessage(27);
			}else{
				sendMessage = false;
			}
			break;
		// Opens the bag only if AppUtils says it should; it has no double-tap guard.
		case 28:
			if (AppUtils.shouldOpenBag(MainActivity.this)) {
				mainMessageHandler.sendEmptyMessage(12);
			}
			sendMessage = false;
			break;
		case 30:
			AppUtils.setAboutState(MainActivity.this, 0);
			sendMessage = false;
			break;
        case 37:
            mainMessageHandler.sendEmptyMessage(37);
            sendMessage = false;
        	break;
        case 38:
            mainMessageHandler.sendEmptyMessage(38);
            sendMessage = false;
        	break;
        case 39:
            mainMessageHandler.sendEmptyMessage(39);
            sendMessage = false;
        	break;
        case 40:
            mainMessageHandler.sendEmptyMessage(40);
            sendMessage = false;
        	break;
        case 43:
            mainMessageHandler.sendEmptyMessage(43);
            sendMessage = false;
        	break;
        // Starts an online-time session. Keys are prefixed with the login id when there is one, so
        // time is tracked per user. Nothing happens once ONLINEDELIVERED is "1". Otherwise it
        // records the start time and arms onlineTimeTask for 899,998 ms, just under 15 minutes.
        case 46:
    		SharedPreferences sp = getSharedPreferences("CURRENT_LOGIN_QQ", Context.MODE_PRIVATE);
    		String loginqq = BaseApplication.getInstance().getValue("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
    		String LASTTIME = "LASTTIME";
    		String ONLINEDELIVERED = "ONLINEDELIVERED";
    		String ONLINETIME = "ONLINETIME";
    		if (loginqq != null) {
    			LASTTIME = loginqq + LASTTIME;
    			ONLINEDELIVERED = loginqq + ONLINEDELIVERED;
    			ONLINETIME = loginqq + ONLINETIME;
    		}
    		String onlinedelivered = sp.getString(ONLINEDELIVERED, "0");
    		if (!onlinedelivered.equals("1")) {
    			long onlinetime = sp.getLong(ONLINETIME, 0);
    			sp.edit().putLong(LASTTIME, System.currentTimeMillis()).commit();
    			// Accumulated time above 900,000 ms (15 minutes) is reset to 0. Exactly 900,000 is
    			// kept, fails the next test and goes straight to handleClick(47) instead of arming
    			// the timer.
    			if (onlinetime > 15 * 60 * 1000) {
    				sp.edit().putLong(ONLINETIME, 0).commit();
    				onlinetime = 0;
    			}
    			if (15 * 60 * 1000 > onlinetime) {
    				mainHandler.postDelayed(onlineTimeTask, 899998L);
    			} else {
    				handleClick(47);
    			}
    		}
    		sendMessage = false;
	    	break;
        // Ends the session: adds the time since LASTTIME to ONLINETIME and cancels the pending
        // task. Example: 300,000 ms stored and LASTTIME 600,000 ms ago gives 900,000.
        case 47:
    		SharedPreferences sp2 = getSharedPreferences("CURRENT_LOGIN_QQ", Context.MODE_PRIVATE);
    		String loginqq2 = BaseApplication.getInstance().getValue("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
    		String LASTTIME2 = "LASTTIME";
    		String ONLINEDELIVERED2 = "ONLINEDELIVERED";
    		String ONLINETIME2 = "ONLINETIME";
    		if (loginqq2 != null) {
    			LASTTIME2 = loginqq2 + LASTTIME2;
    			ONLINEDELIVERED2 = loginqq2 + ONLINEDELIVERED2;
    			ONLINETIME2 = loginqq2 + ONLINETIME2;
    		}
    		String onlinedelivered2 = sp2.getString(ONLINEDELIVERED2, "0");
    		if (onlinedelivered2 != null && onlinedelivered2.equals("1")) {
    			sendMessage = false;
    			break;
    		}
    		long onlinetime2 = sp2.getLong(ONLINETIME2, 0);
    		// A missing LASTTIME defaults to now, so ending a session that was never started adds
    		// about 0 ms.
    		long lasttime2 = sp2.getLong(LASTTIME2,System.currentTimeMillis());
    		sp2.edit().putLong(ONLINETIME2, System.currentTimeMillis() - lasttime2 + onlinetime2)
    				.commit();
    		mainHandler.removeCallbacks(onlineTimeTask);
    		sendMessage = false;
    		break;
		case 55:
			if(!isDoubleClick()){
				mainMessageHandler.sendEmptyMessage(55);
			}else{
				sendMessage = false;
			}
			break;
		default:
			sendMessage = false;
			break;
		}
		// Runs after the switch for every action, including rejected double taps and unknown
		// numbers.
		playSoundEffect(action);
		if (sendMessage) {
			screenReceiver.register(this.getApplicationContext());
		}
	}
	
	
	/**
	 * One-shot sound on soundPlayer; it fails if called before onCreate has created the player.
	 */
	public void playSound(String fileName) {
		soundPlayer.play(fileName, false);
	}
	
	/**
	 * Without a stored SID, only the report request is sent. With one, it checks for updates,
	 * fetches user info if logged in, and starts the play-stats thread that reports to
	 * mainMessageHandler.
	 */
	public void loadUserData() {
		String sid = this.getSharedPreferences("SID_KEY", Context.MODE_PRIVATE)
		.getString("SID_KEY", null);
		if (sid == null) {
			NetDataManage.GetReport(getApplicationContext(), reportListener, "");
		} else {
			checkUpdateAd();
			if (AppUtils.isLoggedIn(MainActivity.this)) {
				NetDataManage.UserInfo(getApplicationContext(),
						mridListener);
			}
			new PlayStatsThread(getApplicationContext(), mainMessageHandler)
			.start();
		}
	}
	/**
	 * Maps an action or animation number to a sound. 0 to 5 and 57 are looping music on
	 * sharedTools, 19 to 25 and 50 to 54 are kangaroo voices on bgmPlayer, and the rest are
	 * one-shot clicks on soundPlayer. Unlisted numbers are silent.
	 */
	public void playSoundEffect(int type){
		// While the inherited screenLocked flag is set, no sound or event logging happens at all.
		if (!screenLocked) {
			switch(type){
				case 0:
					playLoopMusic("mainloop.mp3");
					break;
				case 1:
					playLoopMusic("abc-loop.mp3");
					break;
				case 2:
					playLoopMusic("qimengstore-loop.mp3");
					break;
				case 3:
					playLoopMusic("tongyaostore-loop.mp3");
					break;
				case 4:
					playLoopMusic("huiben-loop.mp3");
					break;
				case 5:
					playLoopMusic("puzzle-loop.mp3");
					break;
				case 7:
					playSound("click-school.mp3");
					break;
				case 8:
					playSound("click-tongyao.mp3");
					break;
				case 10:
					playSound("click-yizhi.mp3");
					break;
				case 11:
					playSound("apple.mp3");
					break;
				case 12:
					playSound("open_bag.mp3");
					break;
				case 14:
					playSound("open_about_activity.mp3");
					break;
				case 19:
					playKangarooSound("kangroo-welcome.mp3");
					break;
				case 20:
					playKangarooSound("kangroo-7-abc.mp3");
					break;
				case 21:
					playKangarooSound("kangroo-7-qimeng.mp3");
					break;
				case 22:
					playKangarooSound("kangroo-7-tonghua.mp3");
					break;
				case 23:
					playKangarooSound("kangroo-7-tongyao.mp3");
					break;
				case 24:
					playKangarooSound("kangroo-7-yizhi.mp3");
					break;
				case 25:
					playKangarooSound("kangroo-1.mp3");
					break;
				case 30:
					playSound("open_about_activity.mp3");
					break;
				case 32:
					playSound("open_detail_activity.mp3");
					break;
				case 33:
					playSound("close_detail_activity.mp3");
					break;
				case 34:
					playSound("store-button.mp3");
					break;
				case 35:
					playSound("store-main-back.mp3");
					break;
				case 36:
					playSound("store-xiuxi.mp3");
					break;
				case 38:
				case 39:
				case 40:
					playSound("dandenlion.mp3");
					break;
				// The five tap-triggered kangaroo animations (50 to 54) also log event Z6 before
				// playing their clip.
				case 50:
					StatsLogger.onEvent("Z6");
					com.umeng.analytics.b.a(this, "Z6");
					playKangarooSound("kangroo-1.mp3");
					break;
				case 51:
					StatsLogger.onEvent("Z6");
					com.umeng.analytics.b.a(this, "Z6");
					playKangarooSound("kangroo-5.mp3");
					break;
				case 52:
					StatsLogger.onEvent("Z6");
					com.umeng.analytics.b.a(this, "Z6");
					playKangarooSound("kangroo-3.mp3");
					break;
				case 53:
					StatsLogger.onEvent("Z6");
					com.umeng.analytics.b.a(this, "Z6");
					playKangarooSound("kangroo-2.mp3");
					break;
				case 54:
					StatsLogger.onEvent("Z6");
					com.umeng.analytics.b.a(this, "Z6");
					playKangarooSound("kangroo-4.mp3");
					break;
				case 55:
					playSound("click-animation.mp3");
					break;
				case 57:
					playLoopMusic("cartoonstore-loop.mp3");
					break;
			}
		}
	}
	/**
	 * Loops on sharedTools, which onCreate creates only when it is null, so an existing instance
	 * is reused; onStop stops it.
	 */
	public void playLoopMusic(String fileName){
		sharedTools.play(fileName, true);//传递文件名
	}
	/**
	 * Shows a VIP dialog at most once per model change for the current login. The last model shown
	 * is stored per login name. A dialog appears only when the current model differs and is "2"
	 * (expires tomorrow) or "3" (expired), and the new model is saved before the dialog opens.
	 */
	public void showVipReminder() {
		String name = BaseApplication.getInstance().getValue("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
		String lastmodel = BaseApplication.getInstance().getValue("USER_VIP_MODEL", name);
		AlertDialog.Builder vipdialog =new AlertDialog.Builder(MainActivity.this); 
		if (!lastmodel.equals(LoginState.vipModel)) {
			if (LoginState.vipModel!= null && LoginState.vipModel.equals("2")) {					
				BaseApplication.getInstance().putValue("USER_VIP_MODEL", name, LoginState.vipModel);
				vipdialog.setMessage("明天就不能享受VIP特权了，立即续费继续享受VIP特权吧！").setTitle("会员提醒");
				vipdialog.setPositiveButton("确认", new RenewConfirmListener(this));
				vipdialog.setNegativeButton("取消",new RenewCancelListener(this));
				vipdialog.create().show();
			}else if(LoginState.vipModel!= null && LoginState.vipModel.equals("3")){						
				BaseApplication.getInstance().putValue("USER_VIP_MODEL", name, LoginState.vipModel);
				vipdialog.setMessage("VIP会员到期了，继续享受尊贵特权吗？").setTitle("提醒");
				vipdialog.setPositiveButton("确认", new ExpiredConfirmListener(this));
				vipdialog.setNegativeButton("取消",new ExpiredCancelListener(this));
				vipdialog.create().show();
			}
		}
	}
	/**
	 * Kangaroo voice on its own player, so it can overlap the music and click sounds; onPause
	 * stops it.
	 */
	public void playKangarooSound(String fileName){
		bgmPlayer.play(fileName, false);//传递文件名
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * ScreenConfig.init and promptDialog are set up before super.onCreate. The sound players are
	 * created after loadUserData and requestMid, and before onStart calls playSoundEffect(0).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ScreenConfig.init(this);
		promptDialog=new TextPromptDialog(this, "网络不给力！", 0);
		super.onCreate(savedInstanceState);
		String oldHelp = getSharedPreferences("help", Context.MODE_PRIVATE).getString("firstHelp","0");//比对上次保存和当前动画引导的版本号
		// Shows the help overlay once for each new helpVersion; the new version is saved first, so
		// the overlay does not repeat on the next launch.
		if(AppUtils.helpVersion.hashCode() != oldHelp.hashCode()){
			getSharedPreferences("help", Context.MODE_PRIVATE).edit().putString("firstHelp", AppUtils.helpVersion).commit();
			AppState.showHelp = true;//上次保存引导版本和当前引导版本不同,更新引导
		}
		BaseApplication.getInstance().getValue("ORDER_UPDATE", "ORDER_UPDATE");
		Intent orderIntent = new Intent("kids.orderupdate.action");
		// The receiver is registered before the order-update broadcast is sent.
		screenReceiver.register(getApplicationContext());
		sendBroadcast(orderIntent);
		this.surfaceView = new MainSurfaceView(this);
		this.setContentView(surfaceView);
		AppState.appConfig = AppUtils.loadAppConfig(getApplicationContext());
		StatsLogger.init(getApplicationContext());
		this.loadUserData();
		requestMid();
		// Message 44 is posted 3 s after creation.
		mainMessageHandler.sendEmptyMessageDelayed(44, 3000);
		soundPlayer = new SoundPlayer(this);
		if (sharedTools == null) {
			sharedTools = new SoundPlayer(this);
		}
		this.bgmPlayer = new SoundPlayer(this);
		this.effectPlayer = new SoundPlayer(this);
		StatsLogger.recordStartup(this);
		Bitmap genShareIcon = BitmapFactory.decodeResource(getResources(),com.renrilia.gl.R.drawable.share_app_icon);
		BookStoreActivityNew.saveBitmap(Config.COVER_PATH[Config.MAIN_INDEX] + "share_app_icon.jpg",genShareIcon);

		boolean matRewarded = getSharedPreferences("MATReward", 0).getBoolean("MATReward", false);
		// Requests the MAT reward once: the device id must be non-empty, the channel id must match
		// and the MATReward flag must still be false. The key is the MD5 of the device id followed
		// by a fixed string and "1", sent as "ckey=<hash>".
		if(AppUtils.getDeviceId(this) != null && !AppUtils.getDeviceId(this).equals("") && AppUtils.getChannelId(this).equals("99014621") && !matRewarded){
			String requestStr = AppUtils.getDeviceId(this) + 
					"APP_ID_PLACEHOLDER" + "1";				
		    String ckeyMD5 = Md5Util.md5(requestStr.getBytes());
		    String ckey = "ckey=" + ckeyMD5;
		    NetDataManage.getMATReward(this, new MatRewardListener(this), ckey);
		}
}
	/**
	 * Ends the online-time session (action 47) so the elapsed time is stored before the activity
	 * goes away.
	 */
	@Override
	protected void onDestroy() {
		 handleClick(47);
		super.onDestroy();
	}

	/**
	 * The first back press shows a prompt, sets exitPending, posts message 0 to exitHandler after
	 * 1500 ms and ends the online-time session. A second press while exitPending is still set
	 * flushes stats, closes the download, database and file helpers, then kills the process. Other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {//点两次退出到android桌面
			if (exitPending) {
				StatsLogger.flush(getApplicationContext());
				// Setting welcome pending here makes the next launch's onResume play the welcome
				// animation (type 19) instead of the idle cycle.
				AppUtils.setWelcomePending(this, true);
				AppUtils.setRunning(this, false);
				BaseActivity.timeWarnDialog=null;
				DownLoadManager.getInstance().release(getApplicationContext());
				DBManager.getInstance().close();
				DownFileHelper.getInstance().close();
				Process.killProcess(Process.myPid());
				System.exit(0);
			} else {
				new TextPromptDialog(this, "再按一次退出应用！", 0).showPrompt();

				Log.i("SURFACE", "ShowTextPromptDialog");
				exitPending = true;
				
				exitHandler.sendEmptyMessageDelayed(0, 1500);
				handleClick(47);
				
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	/**
	 * Stops the kangaroo voice and sets paused so that animation steps posted earlier cannot start
	 * new ones; onResume recomputes the downloading flag that is cleared here.
	 */
	@Override
	protected void onPause() {
		bgmPlayer.stop();
		paused = true;
		AppState.downloading = false;
		super.onPause();
		com.umeng.analytics.b.a(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		refreshSoundState();
	}

	@Override
	protected void onResume() {
		// StartupDialog.shown is static, so the dialog appears once per process, not once per
		// resume.
		if(!StartupDialog.shown){
			new StartupDialog(MainActivity.this).show();			
			StartupDialog.shown = true;
		}
		super.onResume();
		// Cleared before scheduleAnimation below, which returns at once while paused is true.
		// Resetting clickHandled re-enables the one-click-per-visit guard in onTouchEvent.
		paused = false;
		ScreenConfig.clickHandled = false;
		ScreenConfig.init(this);		
		
		AppState.downloading = DownLoadManager.hasRunningTasks(this);

		// A pending welcome plays the kangaroo welcome (5.4 s, then idle). Otherwise the app is
		// marked running and the idle cycle starts directly.
		if (AppUtils.isWelcomePending(this)) {
			AppUtils.setWelcomePending(this, false);
			this.scheduleAnimation(19);
			
		} else {
			AppUtils.setRunning(this, true);
			this.scheduleAnimation(47);
		}
		com.umeng.analytics.b.b(this);
	}

	@Override
	public void onResumeFromLockStatus() {
		playSoundEffect(0);
	}

	/**
	 * Restarts the main loop each time the screen becomes visible; onStop stops it.
	 */
	@Override
	protected void onStart() {
		playSoundEffect(0);
		super.onStart();	
	}

	@Override
	protected void onStop() {
		 sharedTools.stop();//停止播放
		super.onStop();
	}

	/**
	 * Action values 0, 1 and 2 are the platform's down, up and move codes. A press sets the
	 * pressed flag of the first rectangle hit. A release fires handleClick only inside a rectangle
	 * whose flag is set, so a press that slides onto another object does nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// While the help overlay is showing, every down or move event is sent as action 37 and the
		// scene objects get no touches.
		if (AppState.showHelp
				&& (event.getAction() == 0 || event
 						.getAction() == 2)) {
			this.handleClick(37);
		} else if (event.getAction() == 0) {
			// Rectangles are tested in a fixed order, and the first match takes the press.
			if (AppState.animationButtonRect.contains(x, y)) {
				ScreenConfig.animationButtonPressed = true; 
			} else if (AppState.enlightenButtonRect.contains(x, y)) {
				// presses on this area are ignored
			} else if (AppState.schoolButtonRect.contains(x, y)) {
				ScreenConfig.schoolButtonPressed = true;
			} else if (AppState.tongyaoTouchRect.contains(x, y)) {
				ScreenConfig.tongyaoButtonPressed = true;
			} else if (AppState.yizhiButtonRect.contains(x, y)) {
				ScreenConfig.yizhiButtonPressed = true;
			} else if (AppState.sceneButtonRect.contains(x, y)) {
				ScreenConfig.sceneButtonPressed = true;
			} else if (AppState.aboutButtonRect.contains(x, y)) {
				ScreenConfig.aboutButtonPressed = true;
			} else if (AppState.appleRect.contains(x, y)) {
				ScreenConfig.applePressed = true;
			} else if (AppState.bagButtonRect.contains(x, y)) {
				ScreenConfig.bagButtonPressed = true;
			} else if (AppState.unicycleRect.contains(x, y)) {
				ScreenConfig.unicyclePressed = true;
			} else if (AppState.dandelionRect1.contains(x, y)) {
				ScreenConfig.dandelion1Pressed = true;
			} else if (AppState.dandelionRect2.contains(x, y)) {
				ScreenConfig.dandelion2Pressed = true;
			} else if (AppState.dandelionRect3.contains(x, y)) {
				ScreenConfig.dandelion3Pressed = true;
			} else if (AppState.wishStarRect.contains(x, y)) {
				ScreenConfig.wishStarPressed = true;
			} else if (AppState.statsButtonRect.contains(x, y)) {
				ScreenConfig.statsButtonPressed = true;
			}
		} else if (event.getAction() == 1) {
			// For most buttons, clickHandled lets only one button click fire until onResume clears
			// it, so a quick second tap cannot open a second screen before this one pauses.
			if (AppState.animationButtonRect.contains(x, y) && ScreenConfig.animationButtonPressed) {
				if (!ScreenConfig.clickHandled) {
					handleClick(55);
					ScreenConfig.animationButtonPressed = false;
					ScreenConfig.clickHandled = true;
				}
			} else if (AppState.enlightenButtonRect.contains(x, y) && ScreenConfig.enlightenButtonPressed) {
				// releases on this area are ignored
			} else if (AppState.schoolButtonRect.contains(x, y) && ScreenConfig.schoolButtonPressed) {
				if (!ScreenConfig.clickHandled) {
					handleClick(7);
					ScreenConfig.schoolButtonPressed = false;
					ScreenConfig.clickHandled = true;
				}
			} else if (AppState.tongyaoButtonRect.contains(x, y) && ScreenConfig.tongyaoButtonPressed) {
				if (!ScreenConfig.clickHandled) {
					handleClick(8);
					ScreenConfig.tongyaoButtonPressed = false;
					ScreenConfig.clickHandled = true;
				}
			} else if (AppState.yizhiButtonRect.contains(x, y) && ScreenConfig.yizhiButtonPressed) {
				if (!ScreenConfig.clickHandled) {
					handleClick(10);
					ScreenConfig.yizhiButtonPressed = false;
					ScreenConfig.clickHandled = true;
				}
			} else if (AppState.sceneButtonRect.contains(x, y) && ScreenConfig.sceneButtonPressed) {
				// The scene button checks clickHandled but never sets it, so it does not block
				// later clicks.
				if (!ScreenConfig.clickHandled){
					handleClick(27);
					ScreenConfig.sceneButtonPressed = false;
				}
			} else if (AppState.aboutButtonRect.contains(x, y) && ScreenConfig.aboutButtonPressed) {
				if (!ScreenConfig.clickHandled) {
					handleClick(14);
					ScreenConfig.aboutButtonPressed = false;
					ScreenConfig.clickHandled = true;
				}
			} else if (AppState.appleRect.contains(x, y) && ScreenConfig.applePressed) {
				// The apple, unicycle, dandelions and wish star ignore clickHandled and can fire
				// repeatedly; the wish star relies on isClick_login_show inside handleClick(26).
				handleClick(11);	
				ScreenConfig.applePressed = false;
			} else if (AppState.bagButtonRect.contains(x, y) && ScreenConfig.bagButtonPressed) {
				if (!ScreenConfig.clickHandled) {
					handleClick(12);
					ScreenConfig.bagButtonPressed = false;
					ScreenConfig.clickHandled = true;
				}
			} else if (AppState.unicycleRect.contains(x, y) && ScreenConfig.unicyclePressed) {
				handleClick(43);
				ScreenConfig.unicyclePressed = false;
			} else if (AppState.dandelionRect1.contains(x, y) && ScreenConfig.dandelion1Pressed) {
				handleClick(38);
				ScreenConfig.dandelion1Pressed = false;
			} else if (AppState.dandelionRect2.contains(x, y) && ScreenConfig.dandelion2Pressed) {
				handleClick(39);
				ScreenConfig.dandelion2Pressed = false;
			} else if (AppState.dandelionRect3.contains(x, y) && ScreenConfig.dandelion3Pressed) {
				handleClick(40);
				ScreenConfig.dandelion3Pressed = false;
			} else if (AppState.wishStarRect.contains(x, y) && ScreenConfig.wishStarPressed) {
				handleClick(26);
				ScreenConfig.wishStarPressed = false;
			} else if (AppState.statsButtonRect.contains(x, y) && ScreenConfig.statsButtonPressed) {
				StatsLogger.onEvent("Z22");
				com.umeng.analytics.b.a(this, "Z22");
				ScreenConfig.statsButtonPressed = false;
			}
		} else if (event.getAction() != 2) {
			// Any event other than down, up or move, such as a cancel, clears every pressed flag
			// so that a later release cannot fire a stale press.
			ScreenConfig.guestButtonPressed = false;
			ScreenConfig.animationButtonPressed = false;
			ScreenConfig.schoolButtonPressed = false;
			ScreenConfig.tongyaoButtonPressed = false;
			ScreenConfig.yizhiButtonPressed = false;
			ScreenConfig.sceneButtonPressed = false;
			ScreenConfig.aboutButtonPressed = false;
			ScreenConfig.applePressed = false;
			ScreenConfig.bagButtonPressed = false;
			ScreenConfig.unicyclePressed = false;
			ScreenConfig.wishStarPressed = false;
			ScreenConfig.dandelion1Pressed = false;
			ScreenConfig.dandelion2Pressed = false;
			ScreenConfig.dandelion3Pressed = false;
			ScreenConfig.statsButtonPressed = false;
		}
		// The superclass result is returned, so this handler does not itself mark the event as
		// consumed.
		return super.onTouchEvent(event);
	}

}
