package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;

import com.renrilia.listener.OnDownBookDateChangeListener;

/**
 * BookStoreActivity's listener on the book download manager: a changed download (or -1, all)
 * reloads the cells' states on the UI thread.
 */
public class BookDownloadListener implements OnDownBookDateChangeListener {
	private final BookStoreActivity store;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BookDownloadListener(BookStoreActivity store) {
		this.store = store;
	}

	public void downBookDateChangeListener(int bid) {
		handler.post(new Runnable() {
			public void run() {
				if (!store.isFinishing()) {
					store.loadCategoryData(false);
				}
			}
		});
	}
}
