package com.renrilia.androidhtppclient;

import com.renrilia.constant.Config;

import java.io.File;

/** Empties the cache folders (the book index and cover folders), then closes the progress dialog. */
class DialogDismisser implements Runnable {
	private final AboutActivity activity;

	DialogDismisser(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int i = 0; i < Config.BOOK_PATH.length; i++) {
			if (Config.BOOK_PATH[i].length() > 0) {
				activity.deleteFiles(new File(Config.BOOK_PATH[i]));
			}
			if (Config.COVER_PATH[i].length() > 0) {
				activity.deleteFiles(new File(Config.COVER_PATH[i]));
			}
		}
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		StatsLogger.onEvent("ZS4");
	}
}
