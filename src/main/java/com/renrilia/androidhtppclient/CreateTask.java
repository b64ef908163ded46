package com.renrilia.androidhtppclient;

import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;

/**
 * Posted from BookStoreActivityNew.onCreate: makes the share helpers of the store (Sina for 102,
 * WeChat for 103/104, Tencent for 101), as the detail screen does.
 */
public class CreateTask implements Runnable {

	private final BookStoreActivityNew store;

	public CreateTask(BookStoreActivityNew store) {
		this.store = store;
	}

	public void run() {
		if (store.shareController == null) {
			store.shareController = new SinaShare(store);
		}
		if (store.statsReporter == null) {
			store.statsReporter = new WeixinShare(store);
		}
		if (store.shareDataLoader == null) {
			store.shareDataLoader = new TencentShare(store);
		}
	}
}
