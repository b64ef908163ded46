package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.AdapterView;

import com.renrilia.download.DownLoadManager;

import java.util.ArrayList;

/** A minute count picked from the "other" list: stored, shown on the button, the alarm set. */
class TimeItemClickListener implements AdapterView.OnItemClickListener {
	private final AboutActivity activity;
	private final ArrayList<Integer> minutes;

	TimeItemClickListener(AboutActivity activity, ArrayList<Integer> minutes) {
		this.activity = activity;
		this.minutes = minutes;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int value = minutes.get(position);
		StatsLogger.onEvent("ZS9");
		com.umeng.analytics.b.a(activity, "ZS9");
		DownLoadManager.setTokinagaToast(activity, value);
		activity.timeOtherButton.setText(value + "分钟");
		activity.timeOtherButton.setChecked(true);
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
		BaseActivity.setAlarmTime(activity, System.currentTimeMillis(), true);
	}
}
