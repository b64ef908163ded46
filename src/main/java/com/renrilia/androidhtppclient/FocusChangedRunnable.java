package com.renrilia.androidhtppclient;

/**
 * Runs 500 ms after BookStoreThreeActivity gains the window focus: from then on touches reach the
 * screen (dispatchTouchEvent swallows them while touchEnabled is false).
 */
public class FocusChangedRunnable implements Runnable {

	private final BookStoreThreeActivity school;

	public FocusChangedRunnable(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void run() {
		school.touchEnabled = true;
	}
}
