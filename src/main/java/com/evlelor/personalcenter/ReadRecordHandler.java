package com.evlelor.personalcenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes a page of the reading record (message 1, arg1 = total) into the list: the list is built
 * on the first page, later pages only add rows. Loading more stays possible while rows are
 * missing.
 */
class ReadRecordHandler extends Handler {

	private final TabActivityRead tab;

	ReadRecordHandler(TabActivityRead tab) {
		super(Looper.getMainLooper());
		this.tab = tab;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			return;
		}
		tab.loadRecordsFromBundle(msg.getData());
		if (tab.readRecordAdapter == null) {
			tab.showRecordList(msg.arg1);
		} else {
			tab.readRecordAdapter.notifyDataSetChanged();
		}
		tab.recordListView.setPullLoadEnable(tab.recordCount < msg.arg1);
		tab.recordListView.stopRefresh();
		tab.recordListView.stopLoadMore();
	}
}
