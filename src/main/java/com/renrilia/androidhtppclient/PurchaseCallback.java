package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/**
 * Answer of GetSingleBooks for a buy tap on BookStoreActivityNew: with the book's fresh record the
 * money path (payBuyMode) goes on in onBookTapped, the coin path in onVcBookTapped.
 */
public class PurchaseCallback extends DataCallback {

	private final BookStoreActivityNew store;

	public PurchaseCallback(BookStoreActivityNew store) {
		this.store = store;
	}

	@Override
	public void onFinish(Object data) {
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
		if (store.loadingDialog != null && store.loadingDialog.isShowing()) {
			store.loadingDialog.dismiss();
		}
	}
}
