package com.evlelor.main.screen;

import com.renrilia.LoginState;
import com.renrilia.bean.UserInfo;
import com.renrilia.db.PreferenceManager;
import com.renrilia.listener.DataCallback;

/**
 * The user-info answer (saved by the net layer): takes the VIP model, reloads the avatar and shows
 * the VIP reminders.
 */
class MridListener extends DataCallback {
	private final MainActivity activity;

	MridListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		UserInfo info = PreferenceManager.getInstance().getUserInfo();
		if (info != null) {
			LoginState.currentUser = info;
			LoginState.vipModel = info.getVIP();
		}
		AppState.refreshAvatar = true;
		activity.showVipReminder();
		activity.showVipWelcome();
	}
}
