package com.renrilia.androidhtppclient;

/**
 * Runs 500 ms after BookStoreActivity gains the window focus: from then on touches reach the
 * screen (dispatchTouchEvent swallows them while touchEnabled is false).
 */
public class WindowFocusRunnable implements Runnable {
	private final BookStoreActivity store;

	public WindowFocusRunnable(BookStoreActivity store) {
		this.store = store;
	}

	public void run() {
		store.touchEnabled = true;
	}
}
