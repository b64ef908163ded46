package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;

import com.renrilia.constant.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fetches the cover of one book of a store screen into COVER_PATH[MAIN]/cover<bid>.jpg (the file
 * the grid cells read), at most 3 at a time (activeDownloads); then the grid is redrawn and the
 * next queued bid (downloadQueue) is fetched.
 */
public class UrlDownloadThread extends Thread {

	/** The bids whose cover is being fetched now. */
	private static final HashSet<Integer> RUNNING = new HashSet<Integer>();

	private BookStoreActivityNew store;
	private BookStoreThreeActivity school;
	private BookStoreActivity old;
	private final int bid;
	private final String url;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UrlDownloadThread(BookStoreActivityNew store, int bid) {
		this.store = store;
		this.bid = bid;
		this.url = store.books != null ? store.findCover(bid) : null;
		store.activeDownloads++;
	}

	/** BookStoreActivity's series covers (first level) and book covers (a series). */
	public UrlDownloadThread(BookStoreActivity old, int bid) {
		this.old = old;
		this.bid = bid;
		this.url = old.bannerBooks != null || old.seriesMode ? old.findCoverUrl(bid) : null;
		old.activeDownloads++;
	}

	public UrlDownloadThread(BookStoreThreeActivity school, int bid) {
		this.school = school;
		this.bid = bid;
		this.url = school.inSearchMode || school.bookList != null ? school.findCoverByBookId(bid) : null;
		school.activeDownloads++;
	}

	@Override
	public void run() {
		final String path = Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + bid + ".jpg";
		boolean mine;
		synchronized (RUNNING) {
			mine = RUNNING.add(Integer.valueOf(bid));
		}
		if (mine) {
			try {
				if (url != null && url.length() > 0 && !new File(path).exists()) {
					File file = new File(path);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					new DownCoverThread(url, path, null).run();
				}
			} finally {
				synchronized (RUNNING) {
					RUNNING.remove(Integer.valueOf(bid));
				}
			}
		}
		handler.post(new Runnable() {
			public void run() {
				finished(new File(path).exists());
			}
		});
	}

	private void finished(boolean saved) {
		if (old != null) {
			old.activeDownloads--;
			while (old.downloadQueue.remove(Integer.valueOf(bid))) {
			}
			if (saved) {
				if (old.seriesMode) {
					old.seriesAdapter.notifyDataSetChanged();
				} else {
					old.bookAdapter.notifyDataSetChanged();
				}
			}
			if (!old.downloadQueue.isEmpty() && old.activeDownloads < 3 && !old.isFinishing()) {
				new UrlDownloadThread(old, ((Integer) old.downloadQueue.get(0)).intValue()).start();
			}
			return;
		}
		ArrayList queue;
		if (store != null) {
			store.activeDownloads--;
			queue = store.downloadQueue;
		} else {
			school.activeDownloads--;
			queue = school.downloadQueue;
		}
		while (queue.remove(Integer.valueOf(bid))) {
		}
		// Only a saved cover redraws the grid; a missing one would ask for itself again at once.
		if (saved) {
			if (store != null) {
				store.adapter.notifyDataSetChanged();
			} else {
				school.bookAdapter.notifyDataSetChanged();
			}
		}
		if (!queue.isEmpty()) {
			int next = ((Integer) queue.get(0)).intValue();
			if (store != null && store.activeDownloads < 3 && !store.isFinishing()) {
				new UrlDownloadThread(store, next).start();
			} else if (school != null && school.activeDownloads < 3 && !school.isFinishing()) {
				new UrlDownloadThread(school, next).start();
			}
		}
	}
}
