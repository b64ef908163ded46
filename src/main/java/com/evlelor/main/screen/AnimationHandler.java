package com.evlelor.main.screen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the kangaroo's next animation step (the message is the animation code). */
class AnimationHandler extends Handler {
	private final MainActivity activity;

	AnimationHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.scheduleAnimation(msg.what);
	}
}
