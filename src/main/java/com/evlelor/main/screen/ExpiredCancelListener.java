package com.evlelor.main.screen;

import android.content.DialogInterface;

/** Closes the VIP notice. */
class ExpiredCancelListener implements DialogInterface.OnClickListener {
	ExpiredCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
