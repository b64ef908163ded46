package com.renrilia.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * The download demo screen's UI handler (MainActivity sends it the DownloadListener events):
 * 3 = the download started, 2 = the total length ("allLength"), 1 = the bytes so far ("currentLength")
 * moved onto the SeekBar in per cent, 0 = the result text (obj), shown as a toast.
 */
public class UpdateHandler extends Handler {

	private final MainActivity activity;

	public UpdateHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.progressBar.setProgress(0);
			break;
		case 2:
			activity.allLength = msg.getData().getLong("allLength");
			activity.progressBar.setMax(100);
			break;
		case 1:
			long current = msg.getData().getLong("currentLength");
			if (activity.allLength > 0) {
				activity.progressBar.setProgress((int) (current * 100 / activity.allLength));
			}
			break;
		case 0:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
