package com.evlelor.personalcenter;

import android.os.Handler;
import android.os.Looper;

/** The VIP tab's UI-thread handler; nothing sends it messages. */
class VipHandler extends Handler {

	final TabActivityOpenVip tab;

	VipHandler(TabActivityOpenVip tab) {
		super(Looper.getMainLooper());
		this.tab = tab;
	}
}
