package com.evlelor.personalcenter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/** Rows of the reading record: book, category, times read and last date. */
class ReadRecordAdapter extends SimpleAdapter {

	final TabActivityRead tab;

	ReadRecordAdapter(TabActivityRead tab, Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.tab = tab;
	}
}
