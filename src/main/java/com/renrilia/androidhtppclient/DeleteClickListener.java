package com.renrilia.androidhtppclient;

import android.view.View;

/** "Delete cache": shows the progress dialog, which DialogDismisser closes after deleting. */
class DeleteClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	DeleteClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tools2.play("about-switch.mp3", false);
		activity.showDeleteDialog();
	}
}
