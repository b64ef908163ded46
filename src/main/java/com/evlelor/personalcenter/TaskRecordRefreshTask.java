package com.evlelor.personalcenter;

import com.renrilia.net.NetDataManage;

/** Starts the reward record again from its first page. */
class TaskRecordRefreshTask implements Runnable {

	private final TabActivityTaskRecord record;

	TaskRecordRefreshTask(TabActivityTaskRecord record) {
		this.record = record;
	}

	@Override
	public void run() {
		record.taskRecords.clear();
		record.loadedCount = 0;
		record.pageNo = 1;
		NetDataManage.IncentiveRecord(record.context, record.recordRetryCallback, "pageNo=1&pageSize=15");
	}
}
