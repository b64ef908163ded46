package com.evlelor.main.screen;

import android.content.Context;

import com.renrilia.listener.DataCallback;

/** The start report's answer: once a SID is saved, the user data is loaded. */
class ReportListener extends DataCallback {
	private final MainActivity activity;

	ReportListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		if (activity.getSharedPreferences("SID_KEY", Context.MODE_PRIVATE).getString("SID_KEY", null) != null) {
			activity.loadUserData();
		}
	}
}
