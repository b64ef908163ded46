/*
 * Sets up process-wide state when the app starts. onCreate sets Config.TYPE_APP from the package
 * name, initialises the database, preference and download helpers, resets the stored VIP model to
 * "0", records the screen sides in pixels and starts the crash handler. The static instance and
 * the string-preference helpers are available to the rest of the app. Every get or put alias ends
 * in getPrefString or putPrefString, which name a private preference file and a key inside it.
 */
package com.renrilia.androidhtppclient;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.renrilia.constant.Config;
import com.renrilia.db.PreferenceManager;
import com.renrilia.db.DBManager;
import com.renrilia.download.db.DownFileHelper;

@SuppressLint("NewApi")
public class BaseApplication extends Application {
	private static BaseApplication instance = null;
	/**
	 * Defaults stay in place until onCreate replaces them with the real display size.
	 */
	public static int screenLongSide = 800;
	public static int screenShortSide = 480;

	public BaseApplication() {
		// Set in the constructor, so getInstance returns this object as soon as Android creates
		// it, even before onCreate runs.
		instance = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public String getPrefString(String configName, String preferenceName) {
		// A missing key yields the string "-1" rather than null.
		String result = getSharedPreferences(configName, Context.MODE_PRIVATE).getString(preferenceName, new String("-1"));
		return result;
	}

	public void putPrefString(String configName, String preferenceName, String value) {
		getSharedPreferences(configName, Context.MODE_PRIVATE).edit().putString(preferenceName, value).commit();
	}

	public String getValue(String configName, String preferenceName) {
		return getPrefString(configName, preferenceName);
	}

	/**
	 * This two-String overload returns a stored value; the platform's getSharedPreferences(String,
	 * int), picked by the int mode argument, returns the preferences object.
	 */
	public String getSharedPreferences(String configName, String preferenceName) {
		return getPrefString(configName, preferenceName);
	}

	public void putValue(String configName, String preferenceName, String value) {
		putPrefString(configName, preferenceName, value);
	}

	public void saveSharedPreferences(String configName, String preferenceName, String value) {
		putPrefString(configName, preferenceName, value);
	}

	/**
	 * 将xml文件中的所有数据清空
	 */
	public boolean clearPrefs(String configName) {
		return getSharedPreferences(configName, Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Package names ending the first branch give type 1 and the listed others give 2; any
		// other package leaves TYPE_APP as Config sets it.
		if(this.getPackageName().equals("com.renrilia.gl")) {
			Config.TYPE_APP = 1;
		}else if (this.getPackageName().equals("com.babyfunclub.gl")) {
			Config.TYPE_APP = 2;
		}else if (this.getPackageName().equals("com.babyfunclab.gl")) {
			Config.TYPE_APP = 2;
		}else if (this.getPackageName().equals("com.babyfunclubs5.gl")) {
			Config.TYPE_APP = 2;
		}else if (this.getPackageName().equals("com.babyfunclub.gl")) {
			Config.TYPE_APP = 2;
		}


		DBManager.init(getApplicationContext());
		PreferenceManager.initialize();
		// The VIP model the stores read: not VIP until a login or the user-info answer tells it.
		putPrefString("USER_VIP_MODEL", "USER_VIP_MODEL", "0");
		DownFileHelper.initialize(getApplicationContext());
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Max and min make the values independent of orientation: a 1080x1920 portrait screen
		// gives long side 1920 and short side 1080.
		screenLongSide = Math.max(metrics.widthPixels, metrics.heightPixels);
		screenShortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		CrashHandler.getInstance().programStart(getApplicationContext());
	}

}
