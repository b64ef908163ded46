package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrilia.view.TextPromptDialog;

/** Shows the text in msg.obj (the feedback's outcome) as a prompt. */
class AboutHandler extends Handler {
	private final AboutActivity activity;

	AboutHandler(AboutActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj instanceof String) {
			new TextPromptDialog(activity, (String) msg.obj, 0).showPrompt();
		}
	}
}
