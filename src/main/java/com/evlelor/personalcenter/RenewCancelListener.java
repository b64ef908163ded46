package com.evlelor.personalcenter;

import android.content.DialogInterface;

/** "取消" of the renew question closes it. */
class RenewCancelListener implements DialogInterface.OnClickListener {

	final TabActivityOpenVip tab;

	RenewCancelListener(TabActivityOpenVip tab) {
		this.tab = tab;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
