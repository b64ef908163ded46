package com.renrilia.config;

import android.app.Activity;
import android.content.Context;

/** Flags of the app kept in its preferences. */
public class AppPreferences {

	private static final String EXITED = "EXITED";

	/** Marks that the user left a screen of the app through its own back button. */
	public static void setExited(Context context, Boolean exited) {
		context.getSharedPreferences(EXITED, Activity.MODE_PRIVATE).edit().putBoolean(EXITED, exited.booleanValue())
				.commit();
	}
}
