package com.evlelor.personalcenter;

import android.content.DialogInterface;

import com.renrilia.view.VipDialog;

/** "确定" of the renew question opens the VIP purchase dialog with the checked order. */
class RenewConfirmListener implements DialogInterface.OnClickListener {

	private final TabActivityOpenVip tab;
	private final int code;
	private final String message;

	RenewConfirmListener(TabActivityOpenVip tab, int code, String message) {
		this.tab = tab;
		this.code = code;
		this.message = message;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		VipDialog vipDialog = new VipDialog(tab.context);
		vipDialog.show();
		vipDialog.setOrderInfo(code, message);
	}
}
