package com.fennotia.readerkids;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that the share screens post their SDK calls to.
 */
public class ThreadManager {
	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
