package com.evlelor.personalcenter;

import com.renrilia.bean.IncentRecord;
import com.renrilia.bean.Incentive;
import com.renrilia.listener.DataCallback;

/**
 * One page of the reward record: its rows are added, the next page is counted, and loading more
 * stays possible while fewer rows than the record's total are shown.
 */
class TaskRecordDataCallback extends DataCallback {

	final TabActivityTaskRecord record;

	TaskRecordDataCallback(TabActivityTaskRecord record) {
		this.record = record;
	}

	@Override
	public void onFinish(Object data) {
		IncentRecord page = (IncentRecord) data;
		if (page != null) {
			Incentive[] rows = page.getIncentive();
			if (rows != null) {
				for (Incentive row : rows) {
					record.taskRecords.add(row);
				}
				record.loadedCount += rows.length;
			}
			record.pageNo++;
			record.lastRecord = page;
			record.recordListView.setPullLoadEnable(record.loadedCount < page.getRecordNum());
		}
		if (record.recordListView.getAdapter() == null) {
			record.recordListView.setAdapter(record.recordAdapter);
		}
		record.recordAdapter.notifyDataSetChanged();
		stopLoading();
	}

	@Override
	public void onError(int errorCode) {
		stopLoading();
	}

	void stopLoading() {
	}
}
