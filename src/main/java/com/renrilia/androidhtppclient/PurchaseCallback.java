package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/**
 * Answer of GetSingleBooks for a buy tap on BookStoreActivityNew: with the book's fresh record the
 * money path (payBuyMode) goes on in onBookTapped, the coin path in onVcBookTapped.
 */
public class PurchaseCallback extends DataCallback {

	private final BookStoreActivityNew store;
	private BookStoreActivity old;

	public PurchaseCallback(BookStoreActivityNew store) {
		this.store = store;
	}

	/** BookStoreActivity's buy taps: isPurchasing (money) goes on in handleBookPurchase, the coin path in handleVcPurchase. */
	public PurchaseCallback(BookStoreActivity old) {
		this.store = null;
		this.old = old;
	}

	@Override
	public void onFinish(Object data) {
		if (old != null) {
			if (old.loadingDialog != null && old.loadingDialog.isShowing()) {
				old.loadingDialog.dismiss();
			}
			if (data instanceof KidBook && !old.isFinishing()) {
				if (old.isPurchasing) {
					old.handleBookPurchase((KidBook) data);
				} else {
					old.handleVcPurchase((KidBook) data);
				}
			}
			return;
		}
		if (store.loadingDialog != null && store.loadingDialog.isShowing()) {
			store.loadingDialog.dismiss();
		}
		if (data instanceof KidBook && !store.isFinishing()) {
			if (store.payBuyMode) {
				store.onBookTapped((KidBook) data);
			} else {
				store.onVcBookTapped((KidBook) data);
			}
		}
	}

	@Override
	public void onError(int errorCode) {
		if (old != null) {
			if (old.loadingDialog != null && old.loadingDialog.isShowing()) {
				old.loadingDialog.dismiss();
			}
			return;
		}
		if (store.loadingDialog != null && store.loadingDialog.isShowing()) {
			store.loadingDialog.dismiss();
		}
	}
}
