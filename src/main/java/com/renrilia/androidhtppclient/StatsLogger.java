package com.renrilia.androidhtppclient;

import android.app.Activity;
import android.content.Context;

/**
 * Countent's statistics counters under the names the screens call.
 */
public class StatsLogger extends Countent {
	public static void onEvent(String key) {
		add(key);
	}

	public static void log(String key) {
		add(key);
	}

	public static void logEvent(String key) {
		add(key);
	}

	public static void record(String key) {
		add(key);
	}

	/** Loads the saved counters. */
	public static void init(Context context) {
		create(context);
	}

	/** Saves the counters. */
	public static void flush(Context context) {
		write(context);
	}

	/** Counts one start of the app. */
	public static void recordStartup(Activity activity) {
		add(Z1);
	}
}
