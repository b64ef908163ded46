package com.evlelor.personalcenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 34232431: the chosen exchanged book may be downloaded. */
class ExchangeHandler extends Handler {

	private final TabActivityExchange tab;

	ExchangeHandler(TabActivityExchange tab) {
		super(Looper.getMainLooper());
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 34232431 && tab.currentBook != null) {
			tab.handleBookClick(tab.currentBook);
		}
	}
}
