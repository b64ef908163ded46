package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * BookStoreActivity's "完成" button: closes the open panel of the series grid and hides itself.
 */
public class FinishClickListener implements View.OnClickListener {
	private final BookStoreActivity store;

	public FinishClickListener(BookStoreActivity store) {
		this.store = store;
	}

	public void onClick(View v) {
		store.seriesAdapter.expanded = false;
		store.secondFinishButton.setVisibility(View.GONE);
		store.seriesAdapter.notifyDataSetChanged();
	}
}
