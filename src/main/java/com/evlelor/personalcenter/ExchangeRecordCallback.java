package com.evlelor.personalcenter;

import com.renrilia.bean.BookList;
import com.renrilia.bean.ExchangeRecord;
import com.renrilia.listener.DataCallback;

/**
 * The exchanged books: code 0 lists them, 1 (none yet) and -1 (nothing bought) show their
 * pictures.
 */
class ExchangeRecordCallback extends DataCallback {

	private final TabActivityExchange tab;

	ExchangeRecordCallback(TabActivityExchange tab) {
		this.tab = tab;
	}

	@Override
	public void onFinish(Object data) {
		ExchangeRecord record = (ExchangeRecord) data;
		if (record == null) {
			return;
		}
		if (record.getCode() == 0) {
			tab.exchangeRecords.clear();
			BookList[] books = record.getBookList();
			if (books != null) {
				for (BookList book : books) {
					tab.exchangeRecords.add(book);
				}
			}
			tab.refreshAll();
		} else if (record.getCode() == 1) {
			tab.showNoRecordView();
		} else {
			tab.showNoPurchaseView();
		}
	}
}
