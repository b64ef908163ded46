package com.evlelor.personalcenter;

import com.renrilia.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

/** The advanced tasks (share, follow, grade: task ids 88xxx) of the user info's task list. */
class TaskHighData {

	final TabActivityTaskHigh high;
	private final List<TaskInfo> items = new ArrayList<TaskInfo>();

	TaskHighData(TabActivityTaskHigh high) {
		this.high = high;
	}

	static boolean isHigh(TaskInfo task) {
		String id = task.getTaskID();
		return id != null && id.startsWith("88");
	}

	void setTasks(TaskInfo[] tasks) {
		items.clear();
		if (tasks == null) {
			return;
		}
		for (TaskInfo task : tasks) {
			if (task != null && isHigh(task)) {
				items.add(task);
			}
		}
	}

	int getCount() {
		return items.size();
	}

	TaskInfo get(int position) {
		return items.get(position);
	}
}
