package com.evlelor.main.screen;

import android.content.DialogInterface;
import android.content.Intent;

import com.evlelor.personalcenter.PersonalCenterActivity;

/** Opens the personal centre on its VIP page (value 4) to renew. */
class RenewConfirmListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	RenewConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(activity, PersonalCenterActivity.class);
		intent.putExtra("value", 4);
		activity.startActivity(intent);
	}
}
