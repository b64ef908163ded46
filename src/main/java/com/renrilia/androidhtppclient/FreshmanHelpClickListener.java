package com.renrilia.androidhtppclient;

import android.view.View;

import com.evlelor.main.screen.AppState;

/** "Newbie help": the main scene shows the help picture again. */
class FreshmanHelpClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	FreshmanHelpClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppState.showHelp = true;
		activity.finish();
	}
}
