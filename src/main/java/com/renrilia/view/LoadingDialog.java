package com.renrilia.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The "please wait" dialog shown while a screen's data loads.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setMessage("更新数据，请稍候！");
		setIndeterminate(true);
	}
}
