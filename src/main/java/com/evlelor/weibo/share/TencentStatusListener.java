package com.evlelor.weibo.share;

import com.renrilia.listener.DataCallback;

/**
 * Frees TencentActivity for the next request once the current one has answered.
 */
public class TencentStatusListener extends DataCallback {
	private TencentActivity activity;

	public TencentStatusListener(TencentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish(Object data) {
		activity.busy = false;
	}

	@Override
	public void onError(int errorCode) {
		activity.busy = false;
	}
}
