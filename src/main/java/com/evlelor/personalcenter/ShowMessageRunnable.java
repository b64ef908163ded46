package com.evlelor.personalcenter;

import com.renrilia.view.TextPromptDialog;

/** Shows a prompt on the personal centre. */
class ShowMessageRunnable implements Runnable {

	private final PersonalCenterActivity activity;
	private final String message;

	ShowMessageRunnable(PersonalCenterActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		new TextPromptDialog(activity, message, 0).Show();
	}
}
