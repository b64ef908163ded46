package com.renrilia.androidhtppclient;

import android.content.Context;
import android.os.Handler;

/**
 * ReportNewThread (sends the stored read log) under the name the screens use.
 */
public class PlayStatsThread extends ReportNewThread {
	public PlayStatsThread(Context context, Handler handler) {
		super(context, handler);
	}
}
