package com.evlelor.personalcenter;

import android.os.Bundle;
import android.os.Message;

import com.renrilia.bean.ReadInfo;
import com.renrilia.bean.ReadRecord;
import com.renrilia.listener.DataCallback;

/**
 * One page of the reading record. An empty first page shows the no-record picture; otherwise the
 * rows go in a Bundle to the tab's handler (arg1 = the record's total).
 */
class ReadRecordDataCallback extends DataCallback {

	final TabActivityRead tab;

	ReadRecordDataCallback(TabActivityRead tab) {
		this.tab = tab;
	}

	@Override
	public void onFinish(Object data) {
		ReadRecord record = (ReadRecord) data;
		ReadInfo[] rows = record == null ? null : record.getReadInfo();
		if (rows == null || rows.length == 0) {
			if (tab.pageNo == 1 && tab.recordList.isEmpty()) {
				tab.showNoRecordView();
			}
			stopLoading();
			return;
		}
		Bundle bundle = new Bundle();
		tab.saveRecordsToBundle(rows, bundle);
		Message msg = tab.readHandler.obtainMessage(1, record.getTotleNum(), 0);
		msg.setData(bundle);
		tab.readHandler.sendMessage(msg);
	}

	@Override
	public void onError(int errorCode) {
		stopLoading();
	}

	void stopLoading() {
		tab.recordListView.stopRefresh();
		tab.recordListView.stopLoadMore();
	}
}
