package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * Ends BookStoreThreeActivity's kangaroo tap animation: the idle kangaroo comes back.
 */
public class KangarooAnimEndRunnable implements Runnable {

	private BookStoreThreeActivity school;
	private BookStoreActivity old;

	public KangarooAnimEndRunnable(BookStoreThreeActivity school) {
		this.school = school;
	}

	public KangarooAnimEndRunnable(BookStoreActivity old) {
		this.old = old;
	}

	public void run() {
		if (old != null) {
			if (old.kangarooClickAnim != null) {
				old.kangarooClickAnim.stop();
			}
			old.kangarooClickImage.setVisibility(View.GONE);
			old.kangarooImage.setVisibility(View.VISIBLE);
		}
		if (school != null) {
			if (school.kangarooAnimation != null) {
				school.kangarooAnimation.stop();
			}
			school.kangarooClickImage.setVisibility(View.GONE);
			school.kangarooAnimImage.setVisibility(View.VISIBLE);
		}
	}
}
