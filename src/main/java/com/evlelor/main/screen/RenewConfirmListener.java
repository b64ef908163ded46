package com.evlelor.main.screen;

/** Opens the personal centre on its VIP page (value 4) to renew, as the expiry reminder's confirm does. */
class RenewConfirmListener extends ExpiredConfirmListener {

	RenewConfirmListener(MainActivity activity) {
		super(activity);
	}
}
