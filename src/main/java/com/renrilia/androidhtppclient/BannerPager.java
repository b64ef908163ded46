/*
 * A banner strip that inflates a ViewPager layout and keeps the shown page in currentIndex, with a
 * background thread started from the constructor. advancePage moves the index one step, wrapping
 * to 0 after the last page dot, then waits 5 seconds; the loop thread runs a BannerLoopRunnable,
 * and two handlers are held for UI work. Banner clicks are passed to the listener given at
 * construction. openStream fetches through a shared DefaultHttpClient that stopHttpClient shuts
 * down, and stopThread interrupts the loop.
 */
package com.renrilia.androidhtppclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrilia.gl.R;
import com.renrilia.listener.BannerListener;
import com.renrilia.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class BannerPager extends LinearLayout implements BannerListener {
	ImageView[] pageDots = null;
	ImageView cursor = null;
	private BannerListener listener;

	Bitmap currentBitmap;
	
	Context context;
	DisplayMetrics metrics;
	
	ViewPager viewPager = null;
	ViewGroup pagerContainer;

	// 控制每隔5秒换一张图片，次数由pageDots.length决定，最好为0的时候是第一张
	AtomicInteger currentIndex = new AtomicInteger(0);
	// 是否自动滚动
	boolean autoScroll = true;
	final Handler uiHandler = new BannerUiHandler(this);
	public Handler updateHandler = new BannerUpdateHandler(this);
	
	// 图片链接
	List imageUrls;
	//启动滚动线程
	Thread loopThread;
	// banner图片的ID
	ArrayList bannerIds = null;
	// banner图片跳转的图书ID
	ArrayList bookIds = null;
	// banner图片跳转的丛书ID
	ArrayList seriesIds = null;
	private DefaultHttpClient httpClient = new DefaultHttpClient();

	public BannerPager(Context context, int type, BannerListener listener) {
		super(context);
		this.context = context;
		// categoryNum is set before initViews starts the loop thread.
		this.categoryNum = type;
		this.listener = listener;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.banner_imagepager, this);
		
		// 获取屏幕信息
		metrics = AppUtils.getDisplayMetrics((Activity) context);
		
		initViews();
		Log.e("categoryNum", "categoryNum = " + categoryNum);
	}
	/**
	 * Returns the response body stream, or null when the request throws; the caller has to close
	 * the stream.
	 */
	final InputStream openStream(String url) {
		InputStream is = null;
		try {
			HttpGet hg = new HttpGet(url);
			is = httpClient.execute(hg).getEntity().getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.adv_pager);
		pagerContainer = (ViewGroup) findViewById(R.id.viewGroup);
		// 图标链接为空
		imageUrls = new ArrayList();
		
        startLoop();
	}
	
	/**
	 * pageDots must be set before this runs; with 3 dots the index goes 1, 2, 0, 1. On an
	 * interrupt the flag is set again, so the loop that calls this can see it.
	 */
	final void advancePage(){
		currentIndex.incrementAndGet();
		if (currentIndex.get() > (pageDots.length - 1)) {
			currentIndex.set(0);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		
	}
	 
	
	final void startLoop(){
		
		(loopThread = new Thread(new BannerLoopRunnable(this))).start();
	}

	@Override
	public void downUrl(int bookId) {

	}

	/**
	 * 根据图片跳到到对应图书
	 */
	@Override
	public void onClickBannerBook(int currentIndex, String flag) {
		if (listener != null) {
			listener.onClickBannerBook(currentIndex, flag);
		}
	}

	/**
	 * 根据图片跳到到对应丛书
	 */
	@Override
	public void onClickBannerSeries(int currentIndex, String flag) {
		if (listener != null) {
			listener.onClickBannerSeries(currentIndex, flag);
		}
	}

	@Override
	public void onClickBook(int bookId) {

	}

	@Override
	public void onDownloadBook(int bookId) {

	}

	@Override
	public void onFinish(Bitmap bitmap) {

	}

	@Override
	public void onOpenBook(int bookId) {

	}

	@Override
	public void onPayBuyBook(int bookId) {

	}

	@Override
	public void onPurchaseBook(int bookId) {

	}

	public void stopHttpClient(){
		httpClient.getConnectionManager().shutdown();
		 
	}

	public void stopThread() {
		if (loopThread != null && !loopThread.isInterrupted()) {
			// The interrupt also wakes advancePage from its 5-second sleep.
			loopThread.interrupt();
		}
	}

	int categoryNum;
}
