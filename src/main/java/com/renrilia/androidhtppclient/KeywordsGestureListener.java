package com.renrilia.androidhtppclient;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renrilia.net.NetDataManage;

/**
 * A fling over BookStoreThreeActivity's keywords view brings a new batch of recommended keywords.
 */
public class KeywordsGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final BookStoreThreeActivity school;

	public KeywordsGestureListener(BookStoreThreeActivity school) {
		this.school = school;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		school.keywordsView.removeAllViews();
		NetDataManage.getRecommendedKeywords(school, new KeywordsCallback(school));
		return true;
	}
}
