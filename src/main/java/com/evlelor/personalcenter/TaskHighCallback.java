package com.evlelor.personalcenter;

import com.renrilia.listener.DataCallback;

/** Callback the advanced grid keeps; its answers change nothing. */
class TaskHighCallback extends DataCallback {

	final TabActivityTaskHigh high;

	TaskHighCallback(TabActivityTaskHigh high) {
		this.high = high;
	}
}
