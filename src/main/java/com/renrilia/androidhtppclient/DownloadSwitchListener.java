package com.renrilia.androidhtppclient;

import com.renrilia.download.DownLoadManager;
import com.renrilia.listener.OnChangedListener;

/** The download prompts on/off. */
class DownloadSwitchListener implements OnChangedListener {
	private final AboutActivity activity;

	DownloadSwitchListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean checked) {
		StatsLogger.onEvent("ZS13");
		com.umeng.analytics.b.a(activity, "ZS13");
		DownLoadManager.setShowDownloadToast(activity, checked);
		activity.tools2.play("about-switch.mp3", false);
	}
}
