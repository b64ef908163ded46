package com.evlelor.personalcenter;

import android.view.View;
import android.widget.AdapterView;

/** Rows of the reading record do nothing when tapped. */
class ReadItemClickListener implements AdapterView.OnItemClickListener {

	final TabActivityRead tab;

	ReadItemClickListener(TabActivityRead tab) {
		this.tab = tab;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
