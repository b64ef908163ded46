package com.evlelor.main.screen;

import android.content.DialogInterface;

/** Closes the VIP notice. */
class RenewCancelListener implements DialogInterface.OnClickListener {
	RenewCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
