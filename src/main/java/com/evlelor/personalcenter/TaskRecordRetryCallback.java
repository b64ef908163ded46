package com.evlelor.personalcenter;

/** The first page again after a pull-down refresh; then the header stops refreshing. */
class TaskRecordRetryCallback extends TaskRecordDataCallback {

	TaskRecordRetryCallback(TabActivityTaskRecord record) {
		super(record);
	}

	@Override
	void stopLoading() {
		record.recordListView.stopRefresh();
	}
}
