package com.evlelor.personalcenter;

import java.util.ArrayList;

/** The advanced grid's tasks and their finish states. */
class TaskHighState {

	final TabActivityTaskHigh high;
	public ArrayList tasks;
	public ArrayList states;

	TaskHighState(TabActivityTaskHigh high) {
		this.high = high;
	}
}
