package com.evlelor.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.bean.TaskInfo;

/** Cells of the daily grid: title, experience, stones and whether the task is done. */
class TaskDailyAdapter extends BaseAdapter {

	private final TabActivityTaskDaily daily;
	private final Context context;

	TaskDailyAdapter(TabActivityTaskDaily daily, Context context) {
		this.daily = daily;
		this.context = context;
	}

	@Override
	public int getCount() {
		return daily.dailyData == null ? 0 : daily.dailyData.getItems().size();
	}

	@Override
	public Object getItem(int position) {
		return daily.dailyData.getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildCell(context, (TaskInfo) getItem(position), daily.expBitmap, daily.stoneBitmap);
	}

	/** A task cell; finish "1" marks a done task. */
	static LinearLayout buildCell(Context context, TaskInfo task, Bitmap expBitmap, Bitmap stoneBitmap) {
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.addView(text(context, task.getTitle(), null));
		cell.addView(text(context, "+" + task.getExp(), expBitmap));
		cell.addView(text(context, "+" + task.getVC(), stoneBitmap));
		cell.addView(text(context, "1".equals(task.getFinish()) ? "已完成" : "未完成", null));
		return cell;
	}

	static TextView text(Context context, String value, Bitmap icon) {
		TextView view = new TextView(context);
		view.setTextColor(Color.BLACK);
		view.setTextSize(18.0f * ScreenConfig.textScale);
		view.setText(value);
		if (icon != null) {
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), icon);
			drawable.setBounds(0, 0, icon.getWidth(), icon.getHeight());
			view.setCompoundDrawables(drawable, null, null, null);
		}
		return view;
	}
}
