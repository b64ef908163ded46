package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;

/** The China Mobile pay screen's UI-thread handler; nothing sends it messages. */
class SmsHandler extends Handler {

	final PayChinaMobile activity;

	SmsHandler(PayChinaMobile activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
