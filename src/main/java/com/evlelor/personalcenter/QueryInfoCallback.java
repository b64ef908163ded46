package com.evlelor.personalcenter;

import com.renrilia.listener.DataCallback;
import com.renrilia.view.TextPromptDialog;

/** The user info after a profile change: the personal centre refreshes its panel and tasks. */
class QueryInfoCallback extends DataCallback {

	private final TabActivityInfo tab;

	QueryInfoCallback(TabActivityInfo tab) {
		this.tab = tab;
	}

	@Override
	public void onFinish(Object data) {
		new TextPromptDialog(tab.context, "修改成功！", 0).Show();
		tab.activity.postMessage(PersonalCenterActivity.MSG_REFRESH);
	}
}
