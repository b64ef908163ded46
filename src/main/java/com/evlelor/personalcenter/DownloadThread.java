package com.evlelor.personalcenter;

import android.graphics.BitmapFactory;

import com.renrilia.constant.Config;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the cover of one exchanged book into COVER_PATH[MAIN]/cover<bid>.jpg (the file its cell
 * reads), then redraws the grid. Only the cover: the book goes into the bag by the cell's button.
 */
class DownloadThread extends Thread {

	private final TabActivityExchange tab;
	private final int bid;
	private final String url;

	DownloadThread(TabActivityExchange tab, int bid) {
		this.tab = tab;
		this.bid = bid;
		this.url = tab.getCoverById(bid);
		tab.downloadingCount++;
	}

	@Override
	public void run() {
		InputStream is = url == null ? null : tab.openStream(url);
		final boolean saved = is != null && TabActivityExchange.saveBitmap(
				Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + bid + ".jpg", BitmapFactory.decodeStream(is));
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		tab.handler.post(new Runnable() {
			public void run() {
				tab.downloadingCount--;
				tab.pendingDownloadIds.remove(Integer.valueOf(bid));
				// Only a saved cover redraws the grid; a missing one would ask for itself again at once.
				if (saved) {
					tab.adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
