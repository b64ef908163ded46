package com.renrilia.androidhtppclient;

import com.renrilia.download.DownLoadManager;
import com.renrilia.listener.OnChangedListener;

/** Downloads going on in the background on/off. */
class BackSwitchListener implements OnChangedListener {
	private final AboutActivity activity;

	BackSwitchListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean checked) {
		StatsLogger.onEvent("ZS12");
		com.umeng.analytics.b.a(activity, "ZS12");
		DownLoadManager.setGoBackGround(activity, checked);
		activity.tools2.play("about-switch.mp3", false);
	}
}
