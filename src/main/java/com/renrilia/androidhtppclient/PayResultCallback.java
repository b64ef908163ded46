package com.renrilia.androidhtppclient;

import android.util.Log;

import com.renrilia.listener.DataCallback;

/** The pay server's answer to the report of a Tencent payment. */
class PayResultCallback extends DataCallback {

	final KidsTencentPayNewActivity activity;

	PayResultCallback(KidsTencentPayNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		Log.d("KidsTencentPay", "order reported: " + activity.orderNo);
	}
}
