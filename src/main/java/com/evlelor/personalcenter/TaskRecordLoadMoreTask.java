package com.evlelor.personalcenter;

import com.renrilia.net.NetDataManage;

/** Asks for the next page of the reward record. */
class TaskRecordLoadMoreTask implements Runnable {

	private final TabActivityTaskRecord record;

	TaskRecordLoadMoreTask(TabActivityTaskRecord record) {
		this.record = record;
	}

	@Override
	public void run() {
		NetDataManage.IncentiveRecord(record.context, record.recordErrorCallback,
				"pageNo=" + record.pageNo + "&pageSize=15");
	}
}
