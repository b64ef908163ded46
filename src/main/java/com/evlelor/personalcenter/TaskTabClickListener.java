package com.evlelor.personalcenter;

import android.view.View;

import com.renrilia.gl.R;

/** Switches the task tab between its daily, advanced and record sub-tabs. */
class TaskTabClickListener implements View.OnClickListener {

	private final TabActivityTask task;

	TaskTabClickListener(TabActivityTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		task.switchTab(id);
		task.taskLayout.removeAllViews();
		if (task.dailyTab != null) {
			task.taskLayout.addView(task.dailyTab);
			task.initTaskDailyInfo();
		} else if (task.highTab != null) {
			task.taskLayout.addView(task.highTab);
			task.initTaskHighInfo();
		} else if (task.recordTab != null) {
			task.taskLayout.addView(task.recordTab);
		}
		task.tab1Image.setImageResource(id == R.id.pc_tab_2_tab_1 ? R.drawable.task_tab_select_1 : R.drawable.task_tab_1);
		task.tab2Image.setImageResource(id == R.id.pc_tab_2_tab_2 ? R.drawable.task_tab_select_2 : R.drawable.task_tab_2);
		task.tab3Image.setImageResource(id == R.id.pc_tab_2_tab_3 ? R.drawable.task_tab_select_3 : R.drawable.task_tab_3);
	}
}
