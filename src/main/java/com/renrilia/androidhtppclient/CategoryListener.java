package com.renrilia.androidhtppclient;

import android.content.DialogInterface;

/**
 * BookStoreActivityNew's series popup: the series button looks chosen while the popup shows.
 */
public class CategoryListener implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

	private final BookStoreActivityNew store;

	public CategoryListener(BookStoreActivityNew store) {
		this.store = store;
	}

	public void onShow(DialogInterface dialog) {
		store.seriesButton.setSelected(true);
	}

	public void onCancel(DialogInterface dialog) {
		store.seriesButton.setSelected(false);
	}
}
