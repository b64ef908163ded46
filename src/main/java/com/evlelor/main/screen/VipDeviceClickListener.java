package com.evlelor.main.screen;

import android.content.DialogInterface;

/** Closes the VIP notice. */
class VipDeviceClickListener implements DialogInterface.OnClickListener {
	VipDeviceClickListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
