package com.renrilia.androidhtppclient;

import android.content.DialogInterface;

/**
 * BookStoreThreeActivity's series popup: the series button looks chosen while the popup shows.
 */
public class SeriesPopupListener implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

	private final BookStoreThreeActivity school;

	public SeriesPopupListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void onShow(DialogInterface dialog) {
		school.xilieButton.setSelected(true);
	}

	public void onCancel(DialogInterface dialog) {
		school.xilieButton.setSelected(false);
	}
}
