package com.evlelor.personalcenter;

import android.view.View;

import com.renrilia.androidhtppclient.BaseApplication;
import com.renrilia.LoginState;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;

/**
 * Clicks of the personal centre's panel: back, the five tabs (info, task, read, exchange, VIP),
 * open VIP, log in and log out.
 */
class PersonalCenterClickListener implements View.OnClickListener {

	private final PersonalCenterActivity activity;

	PersonalCenterClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pc_back) {
			activity.exitApp();
		} else if (id == R.id.pc_tab_1) {
			activity.postMessage(PersonalCenterActivity.TAB_INFO);
		} else if (id == R.id.pc_tab_2) {
			activity.postMessage(PersonalCenterActivity.TAB_TASK);
		} else if (id == R.id.pc_tab_3) {
			activity.postMessage(PersonalCenterActivity.TAB_READ);
		} else if (id == R.id.pc_tab_4) {
			activity.postMessage(PersonalCenterActivity.TAB_EXCHANGE);
		} else if (id == R.id.pc_tab_5 || id == R.id.open_vip) {
			activity.postMessage(PersonalCenterActivity.TAB_OPEN_VIP);
		} else if (id == R.id.pc_login) {
			new LoginDialog(activity).show();
		} else if (id == R.id.pc_exit_login) {
			logout();
		}
	}

	/** Forgets the current login (the saved accounts stay) and shows the logged-out panel. */
	private void logout() {
		BaseApplication app = BaseApplication.getInstance();
		app.putPrefString(LoginDialog.CURRENT_LOGIN_QQ, LoginDialog.CURRENT_LOGIN_QQ, "");
		app.putPrefString(LoginDialog.CURRENT_LOGIN_QQ, LoginDialog.LOGIN_USID, "");
		app.putPrefString(LoginDialog.CURRENT_LOGIN_QQ, LoginDialog.LOGIN_ISLOGIN, "0");
		LoginState.vipModel = null;
		app.putPrefString(LoginDialog.USER_VIP_MODEL, LoginDialog.USER_VIP_MODEL, "0");
		LoginState.currentUser = null;
		activity.isLogin = false;
		activity.showLoginButtons();
		activity.refreshUserInfo();
		if (activity.openVipTab != null) {
			activity.openVipTab.setLogin(false);
		}
		activity.sendBroadcast(new android.content.Intent("update_un_vip_refresh"));
	}
}
