package com.evlelor.main.screen;

import android.content.Context;

/** Keeps the MID the MID service hands out under "MID". */
class MidCallback implements com.tencent.mid.api.MidCallback {
	private final MainActivity activity;

	MidCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object mid) {
		if (mid != null) {
			activity.getSharedPreferences("MID", Context.MODE_PRIVATE).edit().putString("MID", mid.toString()).commit();
		}
	}

	@Override
	public void onFail(int errorCode, String message) {
	}
}
