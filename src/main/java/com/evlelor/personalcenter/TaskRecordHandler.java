package com.evlelor.personalcenter;

import android.os.Handler;
import android.os.Looper;

/** Runs the reward record's delayed refresh and load-more on the UI thread. */
class TaskRecordHandler extends Handler {

	final TabActivityTaskRecord record;

	TaskRecordHandler(TabActivityTaskRecord record) {
		super(Looper.getMainLooper());
		this.record = record;
	}
}
