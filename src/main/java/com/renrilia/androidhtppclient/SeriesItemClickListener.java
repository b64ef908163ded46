package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.AdapterView;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;

import java.util.HashMap;

/**
 * A tap in BookStoreThreeActivity's series popup. Item 0 ("全部") drops the series filter; item i
 * keeps the current tab's books of the series named categoryNames[i]. Either way the age filter is
 * reset and the current sort applied. view and parent are not used (applySavedCategory passes
 * null).
 */
public class SeriesItemClickListener implements AdapterView.OnItemClickListener {

	private final BookStoreThreeActivity school;

	public SeriesItemClickListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) school.categoryNames.get(position);
		school.ageButtonText = "年 龄";
		school.setAgeButtonText(school.ageButtonText);
		school.seriesFilterOn = false;
		school.topBookList.clear();
		if (position == 0) {
			if (school.bookList != null) {
				school.topBookList.addAll(school.bookList);
			}
			school.inSeriesMode = false;
			school.categoryFilterOn = false;
			school.setCategoryButtonText("系 列");
		} else {
			HashMap names = DBManager.getInstance().getSubcategoryMap(BookStoreThreeActivity.categoryId);
			if (school.bookList != null) {
				for (Object item : school.bookList) {
					KidBook book = (KidBook) item;
					if (name.equals(names.get(Integer.valueOf(book.getSubcategory())))) {
						school.topBookList.add(book);
					}
				}
			}
			school.inSeriesMode = true;
			school.categoryFilterOn = true;
			school.setSeriesButtonText(name);
		}
		if (school.tabMode != 0) {
			school.sortTopBooks(school.tabMode == 1);
		}
		school.bookAdapter.setBooks(school.topBookList);
		school.bookAdapter.notifyDataSetChanged();
		school.dismissCategoryPopup();
	}
}
