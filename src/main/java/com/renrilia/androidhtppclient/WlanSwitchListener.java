package com.renrilia.androidhtppclient;

import com.renrilia.download.DownLoadManager;
import com.renrilia.download.TongyaoDownLoadManager;
import com.renrilia.listener.OnChangedListener;

/** Download over WLAN only; both download managers keep the choice. */
class WlanSwitchListener implements OnChangedListener {
	private final AboutActivity activity;

	WlanSwitchListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean checked) {
		StatsLogger.onEvent("ZS11");
		com.umeng.analytics.b.a(activity, "ZS11");
		DownLoadManager.setWIFINoDown(activity, checked);
		TongyaoDownLoadManager.instance().setWiFiDwon(activity, checked);
		activity.tools2.play("about-switch.mp3", false);
	}
}
