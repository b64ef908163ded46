package com.renrilia.androidhtppclient;

import android.view.View;

/**
 * Ends BookStoreActivityNew's kangaroo tap animation: the idle kangaroo comes back.
 */
public class KangarooResetTask implements Runnable {

	private final BookStoreActivityNew store;

	public KangarooResetTask(BookStoreActivityNew store) {
		this.store = store;
	}

	public void run() {
		if (store.kangarooClickAnim != null) {
			store.kangarooClickAnim.stop();
		}
		store.kangarooClickImage.setVisibility(View.GONE);
		store.kangarooImage.setVisibility(View.VISIBLE);
	}
}
