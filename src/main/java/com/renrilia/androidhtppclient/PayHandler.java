package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renrilia.net.NetDataManage;

/**
 * The end of a Tencent payment: only a paid answer reports the order and puts the book on the
 * shelf (xpaid = 1); every other end tells so and closes the screen.
 */
class PayHandler extends Handler {

	static final int MSG_PAID = 0;
	static final int MSG_NOT_PAID = 1;
	static final int MSG_NEED_LOGIN = 2;

	private final KidsTencentPayNewActivity activity;

	PayHandler(KidsTencentPayNewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_PAID) {
			NetDataManage.UpdateOrder(activity, activity.payListener, "tradeNo=" + activity.orderNo);
			activity.addBookToShelf();
		} else {
			Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
		}
		activity.finish();
	}
}
