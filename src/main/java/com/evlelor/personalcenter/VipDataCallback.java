package com.evlelor.personalcenter;

import com.renrilia.listener.DataCallback;

/** New user info redraws the VIP tab for the user's current state. */
class VipDataCallback extends DataCallback {

	private final TabActivityOpenVip tab;

	VipDataCallback(TabActivityOpenVip tab) {
		this.tab = tab;
	}

	@Override
	public void onFinish(Object data) {
		tab.isVipView();
	}
}
