package com.evlelor.personalcenter;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/** The book's info has come: its download goes on through the tab. */
class DownloadBookCallback extends DataCallback {

	private final TabActivityExchange tab;

	DownloadBookCallback(TabActivityExchange tab) {
		this.tab = tab;
	}

	@Override
	public void onFinish(Object data) {
		tab.downloadingCount--;
		if (data instanceof KidBook) {
			int bid = ((KidBook) data).getBid();
			tab.pendingDownloadIds.remove(Integer.valueOf(bid));
			tab.onDownloadBook(bid);
		}
	}

	@Override
	public void onError(int errorCode) {
		tab.downloadingCount--;
	}
}
