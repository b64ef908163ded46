package com.renrilia.androidhtppclient;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.renrilia.bean.RecommendInfo;

/** A recommended app: its page opens, the click is counted and reported. */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	private final AboutActivity activity;

	RecommendItemClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecommendInfo info = (RecommendInfo) parent.getItemAtPosition(position);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivity(intent);
		ReadCountent.addnews(activity.getApplicationContext(), Integer.parseInt(info.getNewsid().trim()));
		new ReportNewThread(activity.getApplicationContext(), null).start();
	}
}
