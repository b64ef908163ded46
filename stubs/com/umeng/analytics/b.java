// Stand-in for the Umeng analytics SDK's session/event entry class com.umeng.analytics.b
// (not on Maven Central). Only the members the app calls; events are kept in memory, nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {
	/** Events recorded in this process, in order. */
	public static final List<String> events = new ArrayList<String>();
	private static boolean catchErrors = false;

	/** Session start (onResume). */
	public static void b(Context context) {
	}

	/** Session end (onPause). */
	public static void a(Context context) {
	}

	/** Update check on start. */
	public static void c(Context context) {
	}

	/** Turns error reporting on or off. */
	public static void a(boolean enabled) {
		catchErrors = enabled;
	}

	/** Counts one event. */
	public static void a(Context context, String eventId) {
		synchronized (events) {
			events.add(eventId);
		}
	}
}
