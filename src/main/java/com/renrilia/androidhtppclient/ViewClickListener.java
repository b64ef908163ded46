package com.renrilia.androidhtppclient;

import android.view.View;
import android.widget.ListView;

import com.renrilia.gl.R;

/** The tabs (settings, feedback, about, recommend) and the close image. */
class ViewClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	ViewClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.exchange_outer_layout) {
			activity.finish();
			return;
		}
		activity.hideKeyboard();
		activity.hideSettingLayout();
		activity.hideFeedbackViews();
		activity.hideAboutWeb();
		activity.hideRecommend();
		if (id == R.id.settingView) {
			activity.selectSettingTab();
			activity.showSettingLayout();
		} else if (id == R.id.feedbackView) {
			activity.selectFeedbackTab();
			activity.showFeedbackViews(1);
		} else if (id == R.id.aboutView) {
			activity.selectAboutTab();
			activity.showAboutWeb();
		} else if (id == R.id.recommendView) {
			activity.selectRecommendTab();
			activity.showRecommend();
			ListView list = (ListView) activity.findViewById(R.id.recommend_listview);
			if (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
				activity.findViewById(R.id.recommend_default_text).setVisibility(View.VISIBLE);
			}
		}
	}
}
