package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.AdapterView;

import com.renrilia.bean.Category;

/**
 * BookStoreActivity's series grid (first level): a tap on a series shows its books, as a series
 * banner does. Called with null views for a series chosen ahead (the "SeriesID" extra).
 */
public class BookItemClickListener implements AdapterView.OnItemClickListener {
	private final BookStoreActivity store;

	public BookItemClickListener(BookStoreActivity store) {
		this.store = store;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Category series = (Category) store.bannerBooks.get(position);
		store.onClickBannerSeries(series.getId(), "");
	}
}
