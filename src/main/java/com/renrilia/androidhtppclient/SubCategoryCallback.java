package com.renrilia.androidhtppclient;

import com.renrilia.bean.Category;
import com.renrilia.db.DBManager;
import com.renrilia.listener.DataCallback;

/**
 * Answer of GetSubCategory for BookStoreActivity: the series of its category go into the
 * database (under that category), and the series grid shows them.
 */
public class SubCategoryCallback extends DataCallback {
	private final BookStoreActivity store;
	private final int categoryId;

	public SubCategoryCallback(BookStoreActivity store) {
		this.store = store;
		this.categoryId = BookStoreActivity.categoryId;
	}

	@Override
	public void onFinish(Object data) {
		if (!(data instanceof Category[])) {
			return;
		}
		Category[] series = (Category[]) data;
		for (int i = 0; i < series.length; i++) {
			if (series[i] != null && series[i].getCategoryid() == 0) {
				series[i].setCategoryid(categoryId);
			}
		}
		DBManager.getInstance().insertCategory(series);
		if (categoryId == BookStoreActivity.categoryId && !store.isFinishing() && !store.seriesMode
				&& store.allBooks != null) {
			store.refreshBookList(true);
		}
	}
}
