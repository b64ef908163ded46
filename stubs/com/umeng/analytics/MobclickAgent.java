// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (not on Maven Central).
// Only the members the app calls; events go to the in-memory list of the b stand-in.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
		b.a(context, eventId);
	}

	public static void onResume(Context context) {
		b.b(context);
	}

	public static void onPause(Context context) {
		b.a(context);
	}
}
