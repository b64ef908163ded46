package com.evlelor.personalcenter;

import com.alipay.KidsAliPayListener;
import com.alipay.kidspay.PayStatus;

/** A paid membership redraws the VIP tab; any other end leaves it as it is. */
class VipAliPayListener implements KidsAliPayListener {

	private final TabActivityOpenVip tab;

	VipAliPayListener(TabActivityOpenVip tab) {
		this.tab = tab;
	}

	@Override
	public void onPayFinished(int status) {
		if (status == PayStatus.STATUS_OK) {
			tab.isVipView();
		}
	}
}
