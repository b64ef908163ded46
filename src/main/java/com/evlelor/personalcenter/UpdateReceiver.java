package com.evlelor.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.login.LoginDialog;

/**
 * "update_book_store_content" (a login, a bought book) refreshes the panel from the login state;
 * "UPDATE_EXCHANGE_DOWN_STATUS_ACTION" redraws the exchanged books; "update_error" is told.
 */
class UpdateReceiver extends BroadcastReceiver {

	private final PersonalCenterActivity activity;

	UpdateReceiver(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("update_book_store_content".equals(action)) {
			String qq = BaseApplication.getInstance().getPrefString(LoginDialog.CURRENT_LOGIN_QQ,
					LoginDialog.CURRENT_LOGIN_QQ);
			activity.isLogin = qq != null && !"".equals(qq) && !"-1".equals(qq);
			activity.showLoginButtons();
			activity.refreshUserInfo();
			if (activity.openVipTab != null) {
				activity.openVipTab.setLogin(activity.isLogin);
			}
		} else if ("UPDATE_EXCHANGE_DOWN_STATUS_ACTION".equals(action)) {
			if (activity.exchangeTab != null && activity.exchangeTab.adapter != null) {
				activity.exchangeTab.adapter.notifyDataSetChanged();
			}
		} else if ("update_error".equals(action)) {
			activity.showMessage("网络不给力，请检查网络");
		}
	}
}
