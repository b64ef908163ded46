package com.evlelor.personalcenter;

import java.util.ArrayList;

/** The daily grid's tasks and their finish states. */
class TaskDailyState {

	final TabActivityTaskDaily daily;
	public ArrayList tasks;
	public ArrayList states;

	TaskDailyState(TabActivityTaskDaily daily) {
		this.daily = daily;
	}
}
