package com.renrilia.androidhtppclient;

import com.evlelor.weibo.share.SinaShare;
import com.evlelor.weibo.share.TencentShare;
import com.evlelor.weibo.share.WeixinShare;

/**
 * Posted from BookStoreThreeActivity.onCreate: makes the share helpers of the store (Sina for 102,
 * WeChat for 103/104, Tencent for 101), as the detail screen does.
 */
public class StoreInitRunnable implements Runnable {

	private final BookStoreThreeActivity school;
	private BookStoreActivity old;

	public StoreInitRunnable(BookStoreThreeActivity school) {
		this.school = school;
	}

	/** BookStoreActivity: Tencent for 101 (cloudBanner), Sina for 102 (seriesBanner), WeChat for 103/104 (soundPlayer). */
	public StoreInitRunnable(BookStoreActivity old) {
		this.school = null;
		this.old = old;
	}

	public void run() {
		if (old != null) {
			if (old.cloudBanner == null) {
				old.cloudBanner = new TencentShare(old);
			}
			if (old.seriesBanner == null) {
				old.seriesBanner = new SinaShare(old);
			}
			if (old.soundPlayer == null) {
				old.soundPlayer = new WeixinShare(old);
			}
			return;
		}
		if (school.bookTaskA == null) {
			school.bookTaskA = new SinaShare(school);
		}
		if (school.bookTaskB == null) {
			school.bookTaskB = new WeixinShare(school);
		}
		if (school.bookTaskC == null) {
			school.bookTaskC = new TencentShare(school);
		}
	}
}
