package com.evlelor.main.screen;

import android.content.Context;

import com.renrilia.listener.DataCallback;

/** The statistics report's answer: on success the next report starts from now. */
class LogReportListener extends DataCallback {
	private final MainActivity activity;

	LogReportListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		activity.getSharedPreferences("LASH_REPOT_LOCAL_OP", Context.MODE_PRIVATE).edit()
				.putLong("LASH_REPOT_LOCAL_OP", System.currentTimeMillis()).commit();
	}
}
