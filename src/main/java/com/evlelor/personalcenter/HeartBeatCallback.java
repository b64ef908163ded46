package com.evlelor.personalcenter;

import com.renrilia.androidhtppclient.UserInfoCallback;
import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;

/** A finished heartbeat (a task done) asks for the user info again, which refreshes the panel. */
class HeartBeatCallback extends DataCallback {

	private final PersonalCenterActivity activity;

	HeartBeatCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		NetDataManage.UserInfo(activity, new UserInfoCallback(activity), true);
	}
}
