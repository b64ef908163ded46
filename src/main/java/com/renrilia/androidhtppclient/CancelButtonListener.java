package com.renrilia.androidhtppclient;

import android.content.DialogInterface;

/** The progress dialog's cancel button. */
class CancelButtonListener implements DialogInterface.OnClickListener {
	CancelButtonListener(AboutActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
