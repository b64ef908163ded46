package com.evlelor.personalcenter;

import com.renrilia.net.NetDataManage;

/** Asks the server for one exchanged book before it is downloaded. */
class DownloadThread extends Thread {

	private final TabActivityExchange tab;
	private final int bid;

	DownloadThread(TabActivityExchange tab, int bid) {
		this.tab = tab;
		this.bid = bid;
	}

	@Override
	public void run() {
		tab.downloadingCount++;
		NetDataManage.GetSingleBooks(tab.context, tab.downBookCallback, "" + bid);
	}
}
