package com.renrilia.listener;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * An ICallBack for the callers that listen in the other form: onFinish(data) / onError(code) or
 * onCallback(networkId, completedId, data). NetTaskModel hands a reply on as setData(msg) followed
 * by setFinished(ok), or as setError(text). The data handed on is msg.obj, else the one value in
 * msg's Bundle, else the Bundle. completedId is 1 on success, 0 on a failed reply and -1 on an
 * error. The other form's methods run on the main thread, because its listeners touch views.
 */
public abstract class DataCallback implements ICallBack {

	private Message message;

	public void setProgress(int intValue) {
	}

	public void setData(Message msg) {
		message = msg;
	}

	public void setFinished(boolean value) {
		final Object data = value ? getResult() : null;
		final int completed = value ? 1 : 0;
		final int what = message != null ? message.what : 0;
		message = null;
		post(new Runnable() {
			public void run() {
				if (completed == 1) {
					onFinish(data);
				} else {
					onError(0);
				}
				onCallback(what, completed, data);
			}
		});
	}

	public void setError(final String value) {
		post(new Runnable() {
			public void run() {
				onError(-1);
				onCallback(0, -1, value);
			}
		});
	}

	/** The Message last handed on by setData, or null. */
	public Message getMessage() {
		return message;
	}

	public void onFinish(Object data) {
	}

	public void onError(int errorCode) {
	}

	public void onCallback(Object networkId, Object completedId, Object data) {
	}

	private Object getResult() {
		if (message == null) {
			return null;
		}
		if (message.obj != null) {
			return message.obj;
		}
		Bundle bundle = message.peekData();
		if (bundle != null && bundle.size() == 1) {
			return bundle.get(bundle.keySet().iterator().next());
		}
		return bundle;
	}

	private static void post(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
