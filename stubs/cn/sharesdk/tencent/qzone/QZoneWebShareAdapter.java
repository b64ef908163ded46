// Stand-in for ShareSDK's Qzone web-share page adapter (cn.sharesdk.tencent.qzone.QZoneWebShareAdapter):
// the hook a subclass gets when ShareSDK's share activity opens, and that activity.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;

public class QZoneWebShareAdapter {
	private Activity activity;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void onCreate() {
	}
}
