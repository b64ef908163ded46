package com.evlelor.personalcenter;

import com.renrilia.login.LoginDialog;

/** Opens the login dialog over the personal centre. */
class ShowLoginRunnable implements Runnable {

	private final PersonalCenterActivity activity;

	ShowLoginRunnable(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			new LoginDialog(activity).show();
		}
	}
}
