package com.renrilia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The book grid of the store screens (bookstore_bookstore_list, bookthree_bookstore_list).
 */
public class BookStoreGridView extends GridView {

	public BookStoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Whether a shelf board is drawn between the rows (BookStoreActivity: none, the rows stand on the page). */
	boolean interlayer = false;

	public void setInterlayer(boolean interlayer) {
		this.interlayer = interlayer;
		invalidate();
	}
}
