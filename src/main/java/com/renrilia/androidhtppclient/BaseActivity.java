/*
 * Base class for the app's screens. onCreate stores the first measured screen size in preferences,
 * creates the sound players and reads the login flag, and a ScreenActionReceiver is registered
 * from onResume to onStop. Static fields are shared by all screens: the sound player, the
 * time-warning dialog, the AlarmManager and alarmIdle, which lets setAlarmTime start a reminder
 * countdown only once until onStop sets alarmIdle back to true. Subclasses supply
 * onResumeFromLockStatus, which the receiver calls on unlock, and onUpdate.
 */
package com.renrilia.androidhtppclient;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.bean.Incentive;
import com.renrilia.bean.Order;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.download.DownLoadManager;
import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;
import com.renrilia.view.TextPromptDialog;
import com.umeng.analytics.b;

import java.util.List;
import java.util.Set;

public abstract class BaseActivity extends Activity {
	// 声音管理器
	public static SoundPlayer sharedTools = null;
	// 报警时间对话框
	protected static AlertDialog timeWarnDialog = null;
	// 静态计时类变量
	private static AlarmManager alarmManager = null;
	// 静态计时类状态
	protected static boolean alarmIdle = true;
	// 保持屏幕锁状态
	protected volatile boolean screenLocked = false;
	// 声音管理句柄
	public SoundPlayer tools = null;
	// 电源管理类
	private PowerManager powerManager = null;
	// 登陆状态
	protected String loginState;

	public Order order = null;
	// 记录最后一个订单的ID
	String currentOrderId = null ;
	// 未处理订单列表
	Set orderIdSet = null ;
	// 订单信息
	String [] orderParts;
	// 激励消息
	Incentive incentive  ;

	protected BaseActivity$ScreenActionReceiver screenReceiver = new BaseActivity$ScreenActionReceiver(this, this);
	
	/**
	 * Places the image to the left of the toast's own view in a horizontal LinearLayout and
	 * centres the toast on screen.
	 */
	public static void ImageToast(Context mContext, int resId, CharSequence text, int duration) {
		Toast toast = Toast.makeText(mContext, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		View mView = toast.getView();
		ImageView cover = new ImageView(mContext);
		cover.setImageResource(resId); 
		LinearLayout mLinearLayout = new LinearLayout(mContext); 
		mLinearLayout.addView(cover);  
		mLinearLayout.addView(mView); 
		toast.setView(mLinearLayout); 
		toast.show();
	}

	/**
	 * With a nonzero interval in minutes and idle true, schedules one kids.remind.action broadcast
	 * at timeInMillis plus the interval (10 minutes adds 600000 ms), shows a prompt and clears
	 * alarmIdle, so later calls do nothing until it is true again. A zero interval cancels a
	 * pending alarm instead.
	 */
	public static void setAlarmTime(Context context, long timeInMillis, boolean idle) {
		int interval = DownLoadManager.getRemindMinutes(context);
		if (interval != 0) {
			if(idle == true){
				if (alarmManager == null) {
					alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				}
				Intent intent = new Intent("kids.remind.action");
				// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this action, so a new
				// countdown replaces the old one.
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis + interval * 60 * 1000, pi);
			    TextPromptDialog prompt = new TextPromptDialog(context, "开始计时！", 0);
			    prompt.showPrompt();
			    alarmIdle = false;
			}
		} else {
			if (alarmManager != null) {
				Intent intent = new Intent("kids.remind.action");
				PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.cancel(pi);
			}
		}
	}
	
	/**
	 * True only if a process named after the package has foreground importance; a null process
	 * list counts as background.
	 */
	public boolean isAppOnForeground() {
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
	            Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();

	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;

	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	    	if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	    		return true;
	    	}
	    }
	    
	    return false;
	}
	
	public boolean isKeyGuard(){
		if(powerManager == null){
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		}
		// True when the screen is off.
		return !powerManager.isScreenOn();
	}
	
	// 处理状态信息
	public Handler messageHandler = new MessageHandler(this);

	// 刷新UI，网络任务回调
	private DataCallback userInfoListener = new UserInfoCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Runs once: after this the width key is nonzero, so later screens skip the block.
		if(getSharedPreferences("CRAHS_INFO_KEY", MODE_PRIVATE).getInt("width", 0) == 0 &&
				metrics != null && metrics.widthPixels != 0 && metrics.heightPixels != 0){
			getSharedPreferences("CRAHS_INFO_KEY", MODE_PRIVATE).edit().putInt("width", metrics.widthPixels).commit();
			getSharedPreferences("CRAHS_INFO_KEY", MODE_PRIVATE).edit().putInt("height", metrics.heightPixels).commit();
			getSharedPreferences("CRAHS_INFO_KEY", MODE_PRIVATE).edit().putFloat("density", metrics.density).commit();
		}
		
		if (sharedTools == null) {
			sharedTools = new SoundPlayer(this);
		}
		
		if (tools == null) {
			tools = new SoundPlayer(this);
		}
		// 判断是否登陆
		loginState = getSharedPreferences("CURRENT_LOGIN_QQ", MODE_PRIVATE)
				.getString("LOGIN_ISLOGIN", "0");

		b.c(this);
		b.a(true);
		super.onCreate(savedInstanceState);
	}

	// 从服务器获取数据
	protected void onFreshData() {
		NetDataManage.UserInfo(this, userInfoListener, true);
	}

	public abstract void onResumeFromLockStatus();

	public abstract void onUpdate();

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Every return to a stopped screen asks setAlarmTime to start a countdown; one starts only
		// if onStop set alarmIdle back to true.
		setAlarmTime(this, System.currentTimeMillis(), alarmIdle);
		super.onRestart();
	}

	@Override
	protected void onResume() {
		screenReceiver.register(this.getApplicationContext());
		// screenLocked is cleared here only when the keyguard is not showing; otherwise the
		// receiver clears it on unlock.
		if (!((KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
			screenLocked = false;
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Leaving the app resets alarmIdle and stops both download managers. Staying in front with
		// the screen off only resets alarmIdle, so the next onRestart starts a new countdown.
		if (isAppOnForeground() == false) {
			alarmIdle = true;
			//离开程序则停止下载任务
			DownLoadManager.getInstance().stopTasks(getApplicationContext());
			TongyaoDownLoadManager.getInstance().stopAll(getApplicationContext());
		} else {
			//应用在前台
			if(isKeyGuard() == true){
				//锁屏后将空闲状态设为真
				alarmIdle = true;
			}
		}
		// Pairs with the register call in onResume.
		screenReceiver.unregister(this.getApplicationContext());
		super.onStop();
	}

}
