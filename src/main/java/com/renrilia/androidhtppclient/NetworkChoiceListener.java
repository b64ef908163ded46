package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/**
 * BookStoreActivity's answer to the mobile-network question before a download: "go on" (choice
 * 0) puts the book on the shelf and starts its download.
 */
public class NetworkChoiceListener extends DataCallback {
	private final BookStoreActivity store;
	private final KidBook book;

	public NetworkChoiceListener(BookStoreActivity store, KidBook book) {
		this.store = store;
		this.book = book;
	}

	@Override
	public void onCallback(Object networkId, Object completedId, Object data) {
		if (!Integer.valueOf(0).equals(completedId)) {
			return;
		}
		store.addBookToDownloads(book);
	}
}
