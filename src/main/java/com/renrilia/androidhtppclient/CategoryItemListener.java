package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.AdapterView;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;

import java.util.HashMap;

/**
 * A tap in BookStoreActivityNew's series popup. Item 0 ("全部") drops the series filter; item i
 * keeps the books of the series named categoryNames[i]. Either way the age filter is reset and the
 * current sort applied. view and parent are not used (applyPendingSeries passes null).
 */
public class CategoryItemListener implements AdapterView.OnItemClickListener {

	private final BookStoreActivityNew store;

	public CategoryItemListener(BookStoreActivityNew store) {
		this.store = store;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) store.categoryNames.get(position);
		store.ageText = "年 龄";
		store.setAgeLabel(store.ageText);
		store.bannerFilter = false;
		store.sortedBooks.clear();
		if (position == 0) {
			if (store.books != null) {
				store.sortedBooks.addAll(store.books);
			}
			store.seriesFilter = false;
			store.seriesMode = false;
			store.setSeriesLabel("系 列");
		} else {
			HashMap names = DBManager.getInstance().getSubcategoryNames(BookStoreActivityNew.categoryId);
			if (store.books != null) {
				for (Object item : store.books) {
					KidBook book = (KidBook) item;
					if (name.equals(names.get(Integer.valueOf(book.getSubcategory())))) {
						store.sortedBooks.add(book);
					}
				}
			}
			store.seriesFilter = true;
			store.seriesMode = true;
			store.setSeriesLabelWide(name);
		}
		if (store.sortMode != 0) {
			store.sortBooks(store.sortMode == 1);
		}
		store.adapter.setBooks(store.sortedBooks);
		store.adapter.notifyDataSetChanged();
		store.cancelCategoryDialog();
	}
}
