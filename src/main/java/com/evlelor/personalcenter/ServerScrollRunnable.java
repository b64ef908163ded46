package com.evlelor.personalcenter;

/** Scrolls the VIP details to their top. */
class ServerScrollRunnable implements Runnable {

	private final TabActivityOpenVip tab;

	ServerScrollRunnable(TabActivityOpenVip tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		tab.serverScroll.scrollTo(0, 0);
	}
}
