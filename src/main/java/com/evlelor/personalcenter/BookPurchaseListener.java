package com.evlelor.personalcenter;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/** "继续下载" over mobile data adds the exchanged book to the shelf. */
class BookPurchaseListener extends DataCallback {

	private final TabActivityExchange tab;
	private final KidBook book;

	BookPurchaseListener(TabActivityExchange tab, KidBook book) {
		this.tab = tab;
		this.book = book;
	}

	@Override
	public void onCallback(Object networkId, Object completedId, Object data) {
		if (Integer.valueOf(0).equals(completedId)) {
			tab.addBookToShelf(book);
		}
	}
}
