package com.evlelor.main.screen;

import android.content.Context;

import com.renrilia.bean.Category;
import com.renrilia.db.DBManager;
import com.renrilia.listener.DataCallback;

/**
 * One category's sub-categories: stored under that category, then the next category is asked for. After the last one
 * (80) the refresh time is saved.
 */
class SubCategoryListener extends DataCallback {
	private final MainActivity activity;
	private final int categoryId;

	SubCategoryListener(MainActivity activity, int categoryId) {
		this.activity = activity;
		this.categoryId = categoryId;
	}

	@Override
	public void onFinish(Object data) {
		if (data instanceof Category[]) {
			for (Category category : (Category[]) data) {
				category.setCategoryid(categoryId);
			}
			DBManager.getInstance().insertCategory((Category[]) data);
		}
		if (activity.subCategoryIndex < 7) {
			activity.loadNextCategory();
		} else {
			activity.getSharedPreferences("lastRefreshBook", Context.MODE_PRIVATE).edit()
					.putLong("lastTime", System.currentTimeMillis()).commit();
		}
	}
}
