package com.evlelor.personalcenter;

import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;
import com.renrilia.view.TextPromptDialog;

/** A saved profile asks for the user info again, so the panel shows what the server keeps. */
class UpdateInfoCallback extends DataCallback {

	private final TabActivityInfo tab;

	UpdateInfoCallback(TabActivityInfo tab) {
		this.tab = tab;
	}

	@Override
	public void onFinish(Object data) {
		NetDataManage.UserInfo(tab.context, tab.queryInfoCallback, true);
	}

	@Override
	public void onError(int errorCode) {
		new TextPromptDialog(tab.context, "修改失败，请检查网络", 0).Show();
	}
}
