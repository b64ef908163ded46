package com.evlelor.main.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Ends the window in which a second back press exits. */
class ExitHandler extends Handler {
	private final MainActivity activity;

	ExitHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.exitPending = false;
		}
	}
}
