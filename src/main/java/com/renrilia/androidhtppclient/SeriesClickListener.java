package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * BookStoreActivity's series grid: a tap on an open panel (tag: its bid) closes it.
 */
public class SeriesClickListener implements View.OnClickListener {
	private final BookStoreActivity store;

	public SeriesClickListener(BookStoreActivity store) {
		this.store = store;
	}

	public void onClick(View v) {
		store.seriesAdapter.expanded = false;
		store.secondFinishButton.setVisibility(View.GONE);
		store.seriesAdapter.notifyDataSetChanged();
	}
}
