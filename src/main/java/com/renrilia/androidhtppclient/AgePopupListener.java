package com.renrilia.androidhtppclient;

import android.content.DialogInterface;

/**
 * BookStoreThreeActivity's age popup: the age button looks chosen while the popup shows.
 */
public class AgePopupListener implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener {

	private final BookStoreThreeActivity school;

	public AgePopupListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void onShow(DialogInterface dialog) {
		school.ageButton.setSelected(true);
	}

	public void onCancel(DialogInterface dialog) {
		school.ageButton.setSelected(false);
	}
}
