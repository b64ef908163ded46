package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.TextView;

import com.renrilia.gl.R;

/**
 * A tap on one of the scattered keywords of BookStoreThreeActivity: it goes into the search box
 * and is searched for, as the search button does.
 */
public class KeywordsClickListener implements View.OnClickListener {

	private final BookStoreThreeActivity school;

	public KeywordsClickListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void onClick(View v) {
		if (!(v instanceof TextView)) {
			return;
		}
		school.searchEditText.setText(((TextView) v).getText());
		View search = new View(school);
		search.setId(R.id.bookthree_searchbook_bt);
		school.onClick(search);
	}
}
