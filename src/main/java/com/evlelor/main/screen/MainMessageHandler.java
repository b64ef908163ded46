package com.evlelor.main.screen;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evlelor.personalcenter.PersonalCenterActivity;
import com.renrilia.androidhtppclient.BookStoreActivityNew;
import com.renrilia.androidhtppclient.BookStoreThreeActivity;
import com.renrilia.androidhtppclient.ChildrenSongActivity;
import com.renrilia.bean.AppUpdataInfo;
import com.renrilia.login.LoginDialog;
import com.renrilia.update.UpdateDialog;

/**
 * Carries out what MainActivity.handleClick and the net listeners send, on the main thread.
 */
class MainMessageHandler extends Handler {
	private final MainActivity activity;

	MainMessageHandler(MainActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	private void openStore(int id) {
		Intent intent = new Intent(activity, BookStoreActivityNew.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MainScreenConfig.CLICK_ABC:
			openStore(1);
			break;
		case MainScreenConfig.CLICK_QIMENG:
			activity.startActivity(new Intent(activity, BookStoreThreeActivity.class));
			break;
		case MainScreenConfig.CLICK_TONGYAO:
			activity.startActivity(new Intent(activity, ChildrenSongActivity.class));
			break;
		case MainScreenConfig.CLICK_YIZHI:
			openStore(2);
			break;
		case 55:
			openStore(56);
			break;
		case MainScreenConfig.CLICK_PENQUAN: {
			Intent intent = new Intent(activity, ChildrenSongActivity.class);
			intent.putExtra("StoreID", 80);
			activity.startActivity(intent);
			break;
		}
		case MainScreenConfig.CLICK_BAG:
			activity.openBag();
			break;
		case MainScreenConfig.CLICK_ABOUT:
			activity.openAbout();
			break;
		case MainScreenConfig.CLICK_TREE:
			AppState.applePicked = false;
			break;
		case MainScreenConfig.CLICK_HELP:
			AppState.showHelp = false;
			break;
		case MainScreenConfig.SHOW_LOGINDLG: {
			LoginDialog dialog = new LoginDialog(activity);
			dialog.setOnCancelListener(new FirstCancelListener(activity));
			dialog.show();
			break;
		}
		case MainScreenConfig.SHOW_PC:
			activity.startActivity(new Intent(activity, PersonalCenterActivity.class));
			break;
		case MainScreenConfig.CLICK_KANGAROO:
			activity.scheduleAnimation(activity.actionIds[(int) (Math.random() * activity.actionIds.length)]);
			break;
		case MainScreenConfig.MAX_NEED_NET:
			activity.refreshBooks();
			activity.reportLog();
			break;
		case MainScreenConfig.SHOW_UPDATEDLG: {
			AppUpdataInfo info = (AppUpdataInfo) msg.obj;
			UpdateDialog dialog = new UpdateDialog(activity, android.R.style.Theme_Dialog, info.getUpdate_code());
			dialog.apkUrl = info.getUpdate_url();
			dialog.show();
			break;
		}
		case MainScreenConfig.NO_NET_MSG:
			activity.promptDialog.showPrompt();
			break;
		default:
			// 38-40 (dandelions: their sound is played by handleClick) and the read-log report's
			// 884347 / 884348 need nothing more.
			break;
		}
	}
}
