package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * Ends BookStoreThreeActivity's kangaroo tap animation: the idle kangaroo comes back.
 */
public class KangarooAnimEndRunnable implements Runnable {

	private BookStoreThreeActivity school;

	public KangarooAnimEndRunnable(BookStoreThreeActivity school) {
		this.school = school;
	}

	public void run() {
		if (school != null) {
			if (school.kangarooAnimation != null) {
				school.kangarooAnimation.stop();
			}
			school.kangarooClickImage.setVisibility(View.GONE);
			school.kangarooAnimImage.setVisibility(View.VISIBLE);
		}
	}
}
