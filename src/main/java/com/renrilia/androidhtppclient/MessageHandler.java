package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renrilia.gl.R;

/**
 * BaseActivity's messages: 48 (an incentive arrived) shows what it earned.
 */
class MessageHandler extends Handler {
	private final BaseActivity activity;

	MessageHandler(BaseActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 48 && activity.incentive != null) {
			BaseActivity.ImageToast(activity, R.drawable.incentive_icon,
					"经验+" + activity.incentive.getExp() + "  金币+" + activity.incentive.getVC(), Toast.LENGTH_LONG);
		}
	}
}
