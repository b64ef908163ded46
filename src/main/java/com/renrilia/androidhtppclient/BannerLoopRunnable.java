package com.renrilia.androidhtppclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrilia.bean.RecommendInfo;
import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The banner's worker (BannerPager.loopThread). It reads the banners stored for the pager's
 * category (the news list of the info check, table new_recommend, position = category), loads
 * their pictures (the saved ad cover when there is one, else the image URL), hands them to
 * updateHandler to build the pages, then turns the page every 5 seconds until interrupted.
 */
public class BannerLoopRunnable implements Runnable {

	private final BannerPager pager;

	public BannerLoopRunnable(BannerPager pager) {
		this.pager = pager;
	}

	public void run() {
		ArrayList<RecommendInfo> banners = new ArrayList<RecommendInfo>();
		try {
			banners = DBManager.getInstance().getRecommendApp(pager.categoryNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap[] bitmaps = new Bitmap[banners.size()];
		for (int i = 0; i < banners.size() && !Thread.currentThread().isInterrupted(); i++) {
			bitmaps[i] = loadPicture(banners.get(i));
		}
		if (Thread.currentThread().isInterrupted()) {
			return;
		}
		pager.updateHandler.obtainMessage(1, new Object[] { banners, bitmaps }).sendToTarget();
		while (!Thread.currentThread().isInterrupted()) {
			if (pager.pageDots != null && pager.pageDots.length > 1) {
				pager.advancePage();
				if (!Thread.currentThread().isInterrupted()) {
					pager.uiHandler.sendEmptyMessage(0);
				}
			} else {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private Bitmap loadPicture(RecommendInfo info) {
		String adPath = Config.COVER_PATH[Config.MAIN_INDEX] + "ad" + info.getPosition() + "_" + info.getNewsid() + ".jpg";
		if (new File(adPath).exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(adPath);
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (info.getImg() == null || info.getImg().length() == 0) {
			return null;
		}
		InputStream in = pager.openStream(info.getImg());
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
