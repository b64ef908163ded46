package com.renrilia.androidhtppclient;

import com.renrilia.download.DownLoadManager;
import com.renrilia.listener.OnChangedListener;

/** Music on/off; off also stops the background music. */
class MusicSwitchListener implements OnChangedListener {
	private final AboutActivity activity;

	MusicSwitchListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean checked) {
		StatsLogger.onEvent("ZS3");
		com.umeng.analytics.b.a(activity, "ZS3");
		DownLoadManager.setSound(activity, checked);
		if (!checked && BaseActivity.sharedTools != null) {
			BaseActivity.sharedTools.stop();
		}
		activity.tools2.play("about-switch.mp3", false);
	}
}
