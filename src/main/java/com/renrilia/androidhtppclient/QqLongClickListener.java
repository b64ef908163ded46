package com.renrilia.androidhtppclient;

import android.view.View;

/** Swallows the long press (no copy/paste menu). */
class QqLongClickListener implements View.OnLongClickListener {
	QqLongClickListener(AboutActivity activity) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
