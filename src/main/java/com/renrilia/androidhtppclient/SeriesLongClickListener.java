package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * BookStoreActivity's series grid: a long press on a book's title (tag: its bid) opens that book's
 * panel with its download progress, and shows "完成" to close it.
 */
public class SeriesLongClickListener implements View.OnLongClickListener {
	private final BookStoreActivity store;

	public SeriesLongClickListener(BookStoreActivity store) {
		this.store = store;
	}

	public boolean onLongClick(View v) {
		store.seriesAdapter.expandedBid = ((Integer) v.getTag()).intValue();
		store.seriesAdapter.expanded = true;
		store.secondFinishButton.setVisibility(View.VISIBLE);
		store.seriesAdapter.notifyDataSetChanged();
		return true;
	}
}
