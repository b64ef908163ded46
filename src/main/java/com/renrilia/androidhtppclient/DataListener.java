package com.renrilia.androidhtppclient;

import android.os.Message;

import com.renrilia.listener.DataCallback;

/** The feedback's answer: code "0" is success. The outcome goes to the screen's handler. */
class DataListener extends DataCallback {
	private final AboutActivity activity;

	DataListener(AboutActivity activity) {
		this.activity = activity;
	}

	private void tell(String text) {
		Message message = Message.obtain();
		message.obj = text;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onFinish(Object data) {
		tell("0".equals(data) ? "反馈提交成功！" : "反馈提交失败！");
	}

	@Override
	public void onError(int errorCode) {
		tell(errorCode == -1 ? "网络连接错误！" : "反馈提交失败！");
	}
}
