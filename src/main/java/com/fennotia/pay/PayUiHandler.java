package com.fennotia.pay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Keeps the unipay result code as payState, tells it and closes the screen. */
class PayUiHandler extends Handler {

	private final KidsTencentPayNewActivity activity;

	PayUiHandler(KidsTencentPayNewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.payState = msg.what;
		Toast.makeText(activity, msg.what == 0 ? "开通成功" : "开通未完成", Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
