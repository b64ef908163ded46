package com.evlelor.personalcenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrilia.bean.TaskInfo;

/**
 * Cells of the advanced grid. A task that is not done has a "去完成" button that starts it:
 * 88001 Sina share, 88002 Tencent share, 88003 WeChat friends, 88004 follow on Sina, 88005 follow
 * on Tencent, 88006 WeChat moments, 88007 grade the app in the market (the heartbeat follows on
 * the next resume).
 */
class TaskHighAdapter extends BaseAdapter {

	private final TabActivityTaskHigh high;
	private final Context context;

	TaskHighAdapter(TabActivityTaskHigh high, Context context) {
		this.high = high;
		this.context = context;
	}

	@Override
	public int getCount() {
		return high.highData == null ? 0 : high.highData.getCount();
	}

	@Override
	public Object getItem(int position) {
		return getTask(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	TaskInfo getTask(int position) {
		return high.highData.get(position);
	}

	String getState(int position) {
		return getTask(position).getFinish();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TaskInfo task = getTask(position);
		LinearLayout cell = TaskDailyAdapter.buildCell(context, task, high.expBitmap, high.stoneBitmap);
		if (!"1".equals(task.getFinish())) {
			TextView go = TaskDailyAdapter.text(context, "去完成", null);
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startTask(task.getTaskID());
				}
			});
			cell.addView(go);
		}
		return cell;
	}

	final void startTask(String taskId) {
		if ("88001".equals(taskId)) {
			high.shareWeibo();
		} else if ("88002".equals(taskId)) {
			high.shareTencent();
		} else if ("88003".equals(taskId)) {
			high.notifyCode103();
		} else if ("88004".equals(taskId)) {
			high.notifyCode5();
		} else if ("88005".equals(taskId)) {
			high.notifyCode6();
		} else if ("88006".equals(taskId)) {
			high.notifyCode104();
		} else if ("88007".equals(taskId)) {
			if (context instanceof PersonalCenterActivity) {
				((PersonalCenterActivity) context).needHeartBeat = true;
			}
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
						+ context.getPackageName())));
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
