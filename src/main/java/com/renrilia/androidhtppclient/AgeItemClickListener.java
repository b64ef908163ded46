package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.AdapterView;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;

import java.util.HashMap;

/**
 * A tap in BookStoreThreeActivity's age popup. Item 0 ("全部") shows all books of the tab; item i
 * keeps the books whose ages is i - 1 (the label ageLabels[i - 1]). Within a chosen series only
 * that series' books are kept. The current sort is applied.
 */
public class AgeItemClickListener implements AdapterView.OnItemClickListener {

	private final BookStoreThreeActivity school;

	public AgeItemClickListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String label = (String) school.categoryNames.get(position);
		String series = school.categoryFilterOn ? school.xilieButton.getText().toString() : null;
		HashMap names = series != null ? DBManager.getInstance().getSubcategoryMap(BookStoreThreeActivity.categoryId) : null;
		school.topBookList.clear();
		if (school.bookList != null) {
			for (Object item : school.bookList) {
				KidBook book = (KidBook) item;
				if (series != null && !series.equals(names.get(Integer.valueOf(book.getSubcategory())))) {
					continue;
				}
				if (position == 0 || book.getAges() == position - 1) {
					school.topBookList.add(book);
				}
			}
		}
		school.seriesFilterOn = position != 0;
		school.inSeriesMode = school.categoryFilterOn || position != 0;
		school.ageButtonText = position == 0 ? "年 龄" : label;
		school.setAgeButtonText(school.ageButtonText);
		if (school.tabMode != 0) {
			school.sortTopBooks(school.tabMode == 1);
		}
		school.bookAdapter.setBooks(school.topBookList);
		school.bookAdapter.notifyDataSetChanged();
		school.dismissAgePopup();
	}
}
