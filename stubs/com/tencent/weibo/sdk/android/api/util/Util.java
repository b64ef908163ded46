// Stand-in for the Tencent Weibo Android SDK (com.tencent.weibo.sdk.android): its persisted values (the token and its times, in the app's shared preferences) and its
// config properties.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Properties;

public class Util {
	private static final String PREFS = "tencent_weibo_sdk";
	private static final Properties CONFIG = new Properties();

	public static String getSharePersistent(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		prefs(context).edit().clear().commit();
	}

	public static Properties getConfig() {
		return CONFIG;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
