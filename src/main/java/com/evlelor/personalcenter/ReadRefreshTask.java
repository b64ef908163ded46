package com.evlelor.personalcenter;

import com.renrilia.net.NetDataManage;

/** Starts the reading record again from its first page. */
class ReadRefreshTask implements Runnable {

	private final TabActivityRead tab;

	ReadRefreshTask(TabActivityRead tab) {
		this.tab = tab;
	}

	@Override
	public void run() {
		tab.recordList.clear();
		tab.recordCount = 0;
		tab.pageNo = 1;
		NetDataManage.ReadRecord(tab.context, tab.readRecordRetryCallback, "pageNo=1&pageSize=5");
	}
}
