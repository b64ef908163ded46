package com.evlelor.personalcenter;

import android.view.View;
import android.widget.AdapterView;

/** Rows of the reward record do nothing when tapped. */
class TaskRecordItemClickListener implements AdapterView.OnItemClickListener {

	final TabActivityTaskRecord record;

	TaskRecordItemClickListener(TabActivityTaskRecord record) {
		this.record = record;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
