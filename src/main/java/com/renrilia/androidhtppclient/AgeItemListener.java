package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.AdapterView;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;

import java.util.HashMap;

/**
 * A tap in BookStoreActivityNew's age popup. Item 0 ("全部", or "不限年龄" for 18 and 56) shows all
 * books; item i keeps the books whose ages is i - 1 (the label ageLabelArray[i - 1]). Within a
 * chosen series only that series' books are kept. The current sort is applied.
 */
public class AgeItemListener implements AdapterView.OnItemClickListener {

	private final BookStoreActivityNew store;

	public AgeItemListener(BookStoreActivityNew store) {
		this.store = store;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String label = (String) store.categoryNames.get(position);
		String series = store.seriesMode ? store.seriesButton.getText().toString() : null;
		HashMap names = series != null ? DBManager.getInstance().getSubcategoryNames(BookStoreActivityNew.categoryId) : null;
		store.sortedBooks.clear();
		if (store.books != null) {
			for (Object item : store.books) {
				KidBook book = (KidBook) item;
				if (series != null && !series.equals(names.get(Integer.valueOf(book.getSubcategory())))) {
					continue;
				}
				if (position == 0 || book.getAges() == position - 1) {
					store.sortedBooks.add(book);
				}
			}
		}
		store.bannerFilter = position != 0;
		store.seriesFilter = store.seriesMode || position != 0;
		store.ageText = position == 0 ? "年 龄" : label;
		store.setAgeLabel(store.ageText);
		if (store.sortMode != 0) {
			store.sortBooks(store.sortMode == 1);
		}
		store.adapter.setBooks(store.sortedBooks);
		store.adapter.notifyDataSetChanged();
		store.cancelAgeDialog();
	}
}
