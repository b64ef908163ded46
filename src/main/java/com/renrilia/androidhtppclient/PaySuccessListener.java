package com.renrilia.androidhtppclient;

import com.renrilia.bean.KidBook;

/**
 * Hears the end of a purchase that BookStoreThreeActivity started (PayDialog or ExchangeDialog), as
 * BuyConfirmListener does for the other stores. Bought: the book is marked paid, stored and its
 * download starts. Not bought: a prompt.
 */
public class PaySuccessListener extends BuyConfirmListener {

	public PaySuccessListener(BookStoreThreeActivity school, KidBook book) {
		super(school, book);
	}
}
