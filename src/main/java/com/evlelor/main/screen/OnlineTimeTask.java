package com.evlelor.main.screen;

import android.content.Context;

import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.listener.DataCallback;
import com.renrilia.net.NetDataManage;

/**
 * After 15 minutes online, reports the daily online task (11001); once the server has it, the
 * login's ONLINEDELIVERED is "1" and the time is no longer counted.
 */
class OnlineTimeTask implements Runnable {
	static final int TASK_ONLINE = 11001;
	private final MainActivity activity;

	OnlineTimeTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		NetDataManage.HeartBeat(activity, new DataCallback() {
			@Override
			public void onFinish(Object data) {
				String loginqq = BaseApplication.getInstance().getValue("CURRENT_LOGIN_QQ", "CURRENT_LOGIN_QQ");
				activity.getSharedPreferences("CURRENT_LOGIN_QQ", Context.MODE_PRIVATE).edit()
						.putString(loginqq + "ONLINEDELIVERED", "1").commit();
			}
		}, TASK_ONLINE);
	}
}
