package com.evlelor.personalcenter;

/** A page asked for by "load more": added like the first page, then the footer stops loading. */
class TaskRecordErrorCallback extends TaskRecordDataCallback {

	TaskRecordErrorCallback(TabActivityTaskRecord record) {
		super(record);
	}

	@Override
	void stopLoading() {
		record.recordListView.stopLoadMore();
	}
}
