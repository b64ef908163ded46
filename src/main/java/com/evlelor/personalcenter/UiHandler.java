package com.evlelor.personalcenter;

import android.os.Handler;
import android.os.Looper;

/** The personal centre's UI-thread handler; nothing sends it messages. */
class UiHandler extends Handler {

	final PersonalCenterActivity activity;

	UiHandler(PersonalCenterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
