package com.renrilia.androidhtppclient;

import android.widget.RadioGroup;

import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;

/** The play-time limit: 10 / 15 / 30 minutes or none; the alarm follows. */
class TimeGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final AboutActivity activity;

	TimeGroupCheckListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int minutes;
		if (checkedId == R.id.setting_time10) {
			minutes = 10;
		} else if (checkedId == R.id.setting_time15) {
			minutes = 15;
		} else if (checkedId == R.id.setting_time30) {
			minutes = 30;
		} else if (checkedId == R.id.setting_time_cancel) {
			minutes = 0;
		} else {
			return;
		}
		StatsLogger.onEvent("ZS9");
		com.umeng.analytics.b.a(activity, "ZS9");
		DownLoadManager.setTokinagaToast(activity, minutes);
		BaseActivity.setAlarmTime(activity, System.currentTimeMillis(), true);
	}
}
