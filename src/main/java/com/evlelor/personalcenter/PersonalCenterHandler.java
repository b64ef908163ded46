package com.evlelor.personalcenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.renrilia.androidhtppclient.UserInfoCallback;
import com.renrilia.net.NetDataManage;

/**
 * Messages of the personal centre: 1 closes it; 2, 3, 5, 8 and 4 show the info, task, read,
 * exchange and VIP tabs; 6 and 7 refresh the panel and the tasks from the user info; 9 asks the
 * server for the user info again; 12 tells that there is no data.
 */
class PersonalCenterHandler extends Handler {

	private final PersonalCenterActivity activity;

	PersonalCenterHandler(PersonalCenterActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		PersonalCenterActivity a = activity;
		if (a.isFinishing() || a.tabContainer == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			a.finish();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
		case 8:
			selectTab(msg.what);
			break;
		case 6:
		case 7:
			a.refreshUserInfo();
			a.initTasks();
			break;
		case 9:
			NetDataManage.UserInfo(a, new UserInfoCallback(a), true);
			break;
		case 12:
			a.showMessage("网络不给力，请检查网络");
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		PersonalCenterActivity a = activity;
		a.showTab(index);
		View tab;
		switch (index) {
		case 2:
			tab = a.infoTab;
			break;
		case 3:
			a.initTasks();
			a.taskTab.setOnClickWeiboShare(a);
			tab = a.taskTab;
			break;
		case 5:
			tab = a.readTab;
			break;
		case 8:
			tab = a.exchangeTab;
			break;
		default:
			tab = a.openVipTab;
			break;
		}
		a.tabContainer.removeAllViews();
		a.tabContainer.addView(tab);
		if (index == 2) {
			a.refreshUserInfo();
		}
		a.tabSelect1.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
		a.tabSelect2.setVisibility(index == 3 ? View.VISIBLE : View.INVISIBLE);
		a.tabSelect3.setVisibility(index == 5 ? View.VISIBLE : View.INVISIBLE);
		a.tabSelect4.setVisibility(index == 8 ? View.VISIBLE : View.INVISIBLE);
		a.tabSelect5.setVisibility(index == 4 ? View.VISIBLE : View.INVISIBLE);
	}
}
