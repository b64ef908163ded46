package com.renrilia.androidhtppclient;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;

import java.util.ArrayList;

/** The "other" play-time choices, one row of minutes each. */
class TimeAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Integer> minutes;

	TimeAdapter(Context context, ArrayList<Integer> minutes) {
		this.context = context;
		this.minutes = minutes;
	}

	@Override
	public int getCount() {
		return minutes.size();
	}

	@Override
	public Object getItem(int position) {
		return minutes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18 * ScreenConfig.textScale);
		text.setPadding(0, 8, 0, 8);
		text.setText(minutes.get(position) + "分钟");
		return text;
	}
}
