package com.renrilia.androidhtppclient;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the touches on BookStoreThreeActivity's keywords view to its gesture detector.
 */
public class KeywordsTouchListener implements View.OnTouchListener {

	private final BookStoreThreeActivity school;

	public KeywordsTouchListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return school.gestureDetector.onTouchEvent(event);
	}
}
