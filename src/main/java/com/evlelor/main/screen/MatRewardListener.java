package com.evlelor.main.screen;

import com.renrilia.listener.DataCallback;

/** The MAT reward's answer: code 0 means given, and it is not asked for again. */
class MatRewardListener extends DataCallback {
	private final MainActivity activity;

	MatRewardListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		if (data instanceof Integer && ((Integer) data).intValue() == 0) {
			activity.getSharedPreferences("MATReward", 0).edit().putBoolean("MATReward", true).commit();
		}
	}
}
