package com.evlelor.personalcenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.renrilia.bean.Incentive;

import java.util.ArrayList;

/** Rows of the reward record: what was done, the experience and the stones it gave. */
class TaskRecordAdapter extends BaseAdapter {

	private final TabActivityTaskRecord record;
	private final Context context;
	private final ArrayList list;

	TaskRecordAdapter(TabActivityTaskRecord record, Context context, ArrayList list) {
		this.record = record;
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Incentive incentive = (Incentive) list.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(TaskDailyAdapter.text(context, incentive.getMsg() + "  ", null));
		row.addView(TaskDailyAdapter.text(context, "+" + incentive.getExp() + "  ", record.expBitmap));
		row.addView(TaskDailyAdapter.text(context, "+" + incentive.getVC(), record.stoneBitmap));
		return row;
	}
}
