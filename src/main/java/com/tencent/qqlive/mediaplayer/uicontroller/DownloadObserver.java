package com.tencent.qqlive.mediaplayer.uicontroller;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqlive.mediaplayer.uicontroller.playerController.MediaControllerView;

/**
 * Watches the download provider and sends the download's progress in percent to the handler
 * (message UPDATEBANNAR_DOWNLOAD, arg1 = percent).
 */
public class DownloadObserver extends ContentObserver {
	private final Handler handler;
	private final Context context;
	private final long downloadId;

	public DownloadObserver(Handler handler, Context context, long downloadId) {
		super(handler);
		this.handler = handler;
		this.context = context;
		this.downloadId = downloadId;
	}

	@Override
	public void onChange(boolean selfChange) {
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (dm == null) {
			return;
		}
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				long done = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				if (total > 0) {
					Message msg = handler.obtainMessage(MediaControllerView.UPDATEBANNAR_DOWNLOAD);
					msg.arg1 = (int) (done * 100 / total);
					handler.sendMessage(msg);
				}
			}
		} finally {
			c.close();
		}
	}
}
