package com.evlelor.main.screen;

import android.content.DialogInterface;

/** A dialog opened from the wish star was cancelled: the wish star takes taps again. */
class SecondCancelListener implements DialogInterface.OnCancelListener {
	SecondCancelListener(MainActivity activity) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		ScreenConfig.isClick_login_show = false;
	}
}
