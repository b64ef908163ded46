package com.renrilia.androidhtppclient;

import android.content.Context;
import android.view.View;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.gl.R;
import com.renrilia.listener.DataCallback;

import java.util.ArrayList;

/**
 * Answer of GetAllCategoryBooks for one category of a store screen: the books go into the
 * database cache, the time of the fetch into UPDATE_BOOKSOTRE_KEY, and the screen shows the
 * category anew. On a failed fetch with nothing cached, the retry image shows.
 */
public class CategoryBooksCallback extends DataCallback {

	private BookStoreActivityNew store;
	private BookStoreThreeActivity school;
	private BookStoreActivity old;
	private final int categoryId;

	public CategoryBooksCallback(BookStoreActivityNew store, int categoryId) {
		this.store = store;
		this.categoryId = categoryId;
	}

	public CategoryBooksCallback(BookStoreActivity old, int categoryId) {
		this.old = old;
		this.categoryId = categoryId;
	}

	public CategoryBooksCallback(BookStoreThreeActivity school, int categoryId) {
		this.school = school;
		this.categoryId = categoryId;
	}

	@Override
	public void onFinish(Object data) {
		if (old != null) {
			if (data instanceof KidBook[]) {
				DBManager.getInstance().insertKidBooks((KidBook[]) data);
				old.getSharedPreferences("UPDATE_BOOKSOTRE_KEY", Context.MODE_PRIVATE).edit()
						.putLong("" + categoryId, System.currentTimeMillis()).commit();
			}
			dismissLoading(old.loadingDialog);
			if (categoryId == BookStoreActivity.categoryId && !old.isFinishing()) {
				old.allBooks = DBManager.getInstance().getBooks(categoryId);
				if (!old.seriesMode) {
					old.refreshBookList(true);
				}
				old.reloadBannerPager();
			}
			return;
		}
		Context context = store != null ? (Context) store : (Context) school;
		if (data instanceof KidBook[]) {
			DBManager.getInstance().insertKidBooks((KidBook[]) data);
			context.getSharedPreferences("UPDATE_BOOKSOTRE_KEY", Context.MODE_PRIVATE).edit()
					.putLong("" + categoryId, System.currentTimeMillis()).commit();
		}
		if (store != null) {
			dismissLoading(store.loadingDialog);
			if (categoryId == BookStoreActivityNew.categoryId && !store.isFinishing()) {
				store.refreshBookList(true);
				if (store.sortedBooks.size() == 0 && store.books != null) {
					store.sortedBooks.addAll(store.books);
				}
				store.rebuildBanner();
			}
		} else {
			dismissLoading(school.loadingDialog);
			if (categoryId == BookStoreThreeActivity.categoryId && !school.isFinishing() && !school.inSearchMode) {
				school.refreshBookList(true);
				school.showCategoryBanner();
			}
		}
	}

	@Override
	public void onError(int errorCode) {
		if (old != null) {
			dismissLoading(old.loadingDialog);
			if (old.allBooks == null || old.allBooks.size() == 0) {
				showRetry(old.noNetImage, old.bookGrid);
			}
			return;
		}
		if (store != null) {
			dismissLoading(store.loadingDialog);
			if (store.books == null || store.books.size() == 0) {
				showRetry(store.noNetImage, store.bookGrid);
			}
		} else {
			dismissLoading(school.loadingDialog);
			if (school.bookList == null || school.bookList.size() == 0) {
				showRetry(school.noNetImage, school.bookGridView);
			}
		}
	}

	private static void showRetry(View noNetImage, View grid) {
		noNetImage.setBackgroundResource(R.drawable.bookstore_refresh);
		noNetImage.setVisibility(View.VISIBLE);
		grid.setVisibility(View.GONE);
	}

	private static void dismissLoading(android.app.Dialog loadingDialog) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
