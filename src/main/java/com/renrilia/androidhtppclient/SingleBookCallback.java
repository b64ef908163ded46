package com.renrilia.androidhtppclient;

/**
 * Answer of BookStoreThreeActivity.loadSingleBook: handled as a buy tap's book record.
 */
public class SingleBookCallback extends BookInfoCallback {

	public SingleBookCallback(BookStoreThreeActivity school) {
		super(school);
	}
}
