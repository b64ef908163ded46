package com.renrilia.androidhtppclient;

import com.renrilia.listener.DataCallback;

/** The user-info answer refreshes the screen (on the main thread). */
public class UserInfoCallback extends DataCallback {
	private final BaseActivity activity;

	public UserInfoCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		activity.onUpdate();
	}
}
