package com.evlelor.personalcenter;

/** Scrolls the VIP offers to their top. */
class MessageScrollRunnable implements Runnable {

	private final TabActivityOpenVip tab;

	MessageScrollRunnable(TabActivityOpenVip tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		tab.messageScroll.scrollTo(0, 0);
	}
}
