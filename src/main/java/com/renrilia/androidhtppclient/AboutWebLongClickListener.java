package com.renrilia.androidhtppclient;

import android.view.View;

/** Swallows the long press (no copy/paste menu). */
class AboutWebLongClickListener implements View.OnLongClickListener {
	AboutWebLongClickListener(AboutActivity activity) {
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
