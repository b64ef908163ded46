package com.renrilia.androidhtppclient;

/**
 * Runs 500 ms after BookStoreActivityNew gains the window focus: from then on touches reach the
 * screen (dispatchTouchEvent swallows them while touchEnabled is false).
 */
public class FocusChangedTask implements Runnable {

	private final BookStoreActivityNew store;

	public FocusChangedTask(BookStoreActivityNew store) {
		this.store = store;
	}

	public void run() {
		store.touchEnabled = true;
	}
}
