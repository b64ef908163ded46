package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * BookStoreActivity's series grid: a tap on a book's title (tag: its bid) opens it as a tap on its
 * cover does (detail screen, or the store app for "samsung" books).
 */
public class SeriesTitleClickListener implements View.OnClickListener {
	private final BookStoreActivity store;

	public SeriesTitleClickListener(BookStoreActivity store) {
		this.store = store;
	}

	public void onClick(View v) {
		store.onClickBook(((Integer) v.getTag()).intValue());
	}
}
