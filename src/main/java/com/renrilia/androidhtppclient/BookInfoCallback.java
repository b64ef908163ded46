package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;

/**
 * Answer of GetSingleBooks for a buy tap on BookStoreThreeActivity: with the book's fresh record
 * the money path (purchaseFlag) goes on in onBookPressed, the coin path in onBookPurchaseCheck.
 */
public class BookInfoCallback extends DataCallback {

	final BookStoreThreeActivity school;

	public BookInfoCallback(BookStoreThreeActivity school) {
		this.school = school;
	}

	@Override
	public void onFinish(Object data) {
		if (school.loadingDialog != null && school.loadingDialog.isShowing()) {
			school.loadingDialog.dismiss();
		}
		if (data instanceof KidBook && !school.isFinishing()) {
			if (school.purchaseFlag) {
				school.onBookPressed((KidBook) data);
			} else {
				school.onBookPurchaseCheck((KidBook) data);
			}
		}
	}

	@Override
	public void onError(int errorCode) {
		if (school.loadingDialog != null && school.loadingDialog.isShowing()) {
			school.loadingDialog.dismiss();
		}
	}
}
