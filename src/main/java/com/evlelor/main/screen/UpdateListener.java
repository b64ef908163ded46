package com.evlelor.main.screen;

import android.content.Context;
import android.os.Message;

import com.renrilia.bean.AppUpdataInfo;
import com.renrilia.listener.DataCallback;

/**
 * The update check's answer: the check time is saved (one check a day), and an offered update
 * (update_code other than "0") opens the update dialog.
 */
class UpdateListener extends DataCallback {
	private final MainActivity activity;

	UpdateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		activity.getSharedPreferences("CHECK_UPDATE_AD", Context.MODE_PRIVATE).edit()
				.putLong("CHECK_UPDATE_AD", System.currentTimeMillis()).commit();
		if (data instanceof AppUpdataInfo) {
			AppUpdataInfo info = (AppUpdataInfo) data;
			if (info.getUpdate_code() != null && !"0".equals(info.getUpdate_code())) {
				Message msg = activity.mainMessageHandler.obtainMessage(MainScreenConfig.SHOW_UPDATEDLG, info);
				activity.mainMessageHandler.sendMessage(msg);
			}
		}
	}
}
