package com.renrilia.androidhtppclient;

import android.content.DialogInterface;

/**
 * BookStoreActivityNew's age popup: the age button looks chosen while the popup shows.
 */
public class AgeListener implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

	private final BookStoreActivityNew store;

	public AgeListener(BookStoreActivityNew store) {
		this.store = store;
	}

	public void onShow(DialogInterface dialog) {
		store.ageButton.setSelected(true);
	}

	public void onCancel(DialogInterface dialog) {
		store.ageButton.setSelected(false);
	}
}
