package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/**
 * BookStoreThreeActivity's answer to the mobile-network question before a download: "go on" (choice
 * 0) puts the book on the shelf and starts its download.
 */
public class GprsDownloadListener extends DataCallback {

	private final BookStoreThreeActivity school;
	private final KidBook book;

	public GprsDownloadListener(BookStoreThreeActivity school, KidBook book) {
		this.school = school;
		this.book = book;
	}

	@Override
	public void onCallback(Object networkId, Object completedId, Object data) {
		if (!Integer.valueOf(0).equals(completedId)) {
			return;
		}
		school.addBookToShelf(book);
	}
}
