package com.renrilia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renrilia.listener.DataCallback;

/**
 * Asks before a download over mobile data. "继续下载" reports choice 0 to the callback as
 * onCallback(id, 0, null), where id is the int the dialog was made with; "取消" only closes it.
 */
public class NetworkChoiceDialog extends AlertDialog {
	private int id;
	private DataCallback callback;

	public NetworkChoiceDialog(Context context, int id) {
		super(context);
		this.id = id;
		setTitle("提示");
		setMessage("当前使用的是移动网络，继续下载会消耗流量，是否继续？");
		setButton(DialogInterface.BUTTON_POSITIVE, "继续下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onCallback(NetworkChoiceDialog.this.id, Integer.valueOf(0), null);
				}
			}
		});
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public NetworkChoiceDialog setCallback(DataCallback callback) {
		this.callback = callback;
		return this;
	}

	public NetworkChoiceDialog setListener(DataCallback callback) {
		return setCallback(callback);
	}

	public NetworkChoiceDialog setConfirmListener(DataCallback callback) {
		return setCallback(callback);
	}

	public NetworkChoiceDialog setOnConfirmListener(DataCallback callback) {
		return setCallback(callback);
	}

	public void showDialog() {
		show();
	}
}
