package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrilia.gl.R;

/**
 * Shows the banner page that the loop has turned to (currentIndex) and marks its dot.
 */
public class BannerUiHandler extends Handler {

	private final BannerPager pager;

	public BannerUiHandler(BannerPager pager) {
		super(Looper.getMainLooper());
		this.pager = pager;
	}

	@Override
	public void handleMessage(Message msg) {
		if (pager.pageDots == null) {
			return;
		}
		int index = pager.currentIndex.get();
		pager.viewPager.setCurrentItem(index);
		for (int i = 0; i < pager.pageDots.length; i++) {
			pager.pageDots[i].setBackgroundResource(i == index ? R.drawable.banner_dot_focused : R.drawable.banner_dot_normal);
		}
	}
}
