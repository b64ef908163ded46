package com.evlelor.personalcenter;

import com.renrilia.net.NetDataManage;

/** Asks for the next page of the reading record. */
class ReadLoadMoreTask implements Runnable {

	private final TabActivityRead tab;

	ReadLoadMoreTask(TabActivityRead tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		NetDataManage.ReadRecord(tab.context, tab.readRecordErrorCallback, "pageNo=" + tab.pageNo + "&pageSize=5");
	}
}
