package com.evlelor.personalcenter;

import com.renrilia.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/** The daily tasks of the user info's task list: every task that is not an advanced (88xxx) one. */
class TaskDailyData {

	final TabActivityTaskDaily daily;
	private final List<TaskInfo> items = new ArrayList<TaskInfo>();

	TaskDailyData(TabActivityTaskDaily daily) {
		this.daily = daily;
	}

	void setTasks(TaskInfo[] tasks) {
		items.clear();
		if (tasks == null) {
			return;
		}
		for (TaskInfo task : tasks) {
			if (task != null && !TaskHighData.isHigh(task)) {
				items.add(task);
			}
		}
	}

	List<TaskInfo> getItems() {
		return items;
	}
}
