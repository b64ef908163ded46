package com.renrilia.androidhtppclient;

import android.net.Uri;
import android.view.View;

import com.renrilia.net.NetDataManage;
import com.renrilia.view.TextPromptDialog;

/** Sends the feedback with the QQ and phone fields; an empty message is not sent. */
class CompleteClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	CompleteClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String content = activity.feedbackEdit.getText().toString().trim();
		if (content.length() == 0) {
			new TextPromptDialog(activity, "请输入反馈内容！", 0).showPrompt();
			return;
		}
		activity.hideKeyboard();
		StatsLogger.onEvent("ZS5");
		NetDataManage.NewsFeedback(activity, activity.dataListener,
				"qqNo=" + Uri.encode(activity.qqEdit.getText().toString().trim())
				+ "&mobileNo=" + Uri.encode(activity.phoneEdit.getText().toString().trim())
				+ "&content=" + Uri.encode(content));
	}
}
