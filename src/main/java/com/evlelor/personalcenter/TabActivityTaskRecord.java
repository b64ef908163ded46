/*
 * Shows the user's reward records in a pull-to-refresh list with pages of 15. The constructor
 * creates an adapter over taskRecords, wires the list to this view's refresh and load-more
 * callbacks and an item click listener, and loads icon bitmaps in one of three sizes. It then asks
 * NetDataManage for page 1, with the reply going to recordDataCallback. pageNo and loadedCount
 * track paging, and both gestures post their task to recordHandler with a two-second delay.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.ScreenConfig;
import com.evlelor.xlist.XListView;
import com.evlelor.xlist.XListViewListener;
import com.renrilia.bean.IncentRecord;
import com.renrilia.listener.DataCallback;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;

import java.util.ArrayList;

public class TabActivityTaskRecord extends LinearLayout implements
		XListViewListener {

	/**
	 * pendingRecords and taskRecords are separate lists; the adapter is built over taskRecords.
	 */
	ArrayList pendingRecords = new ArrayList();
	ArrayList taskRecords = new ArrayList();
	XListView recordListView;
	TaskRecordAdapter recordAdapter;
	DisplayMetrics metrics;
	Bitmap expBitmap;
	Bitmap stoneBitmap;
	Handler recordHandler;
	Context context;

	IncentRecord lastRecord = null;
	// 当前请求的页数
	int pageNo = 1;
	// 已加载的记录数
	int loadedCount;

	/**
	 * Rows per page, so the first request reads pageNo=1&pageSize=15.
	 */
	private final int pageSize = 15;
	private DataCallback recordDataCallback = new TaskRecordDataCallback(this);

	DataCallback recordErrorCallback = new TaskRecordErrorCallback(this);

	DataCallback recordRetryCallback = new TaskRecordRetryCallback(this);
	private int iconSize;

	public TabActivityTaskRecord(Context context) {
		super(context);

		this.context = context;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.pc_tab_task_3, this);

		recordAdapter = new TaskRecordAdapter(TabActivityTaskRecord.this,
				context, taskRecords);
		recordListView = (XListView) findViewById(R.id.task_record_listview);
		recordListView.setXListViewListener(this);
		// 新建记录加载处理Handler，用于延时加载
		recordHandler = new TaskRecordHandler(TabActivityTaskRecord.this);
		recordListView
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (740 * ScreenConfig.scaleX),
						(int) (384 * ScreenConfig.scaleY)));
		((LinearLayout.LayoutParams) recordListView.getLayoutParams()).topMargin = (int) (8.0f * ScreenConfig.scaleY);
		((LinearLayout.LayoutParams) recordListView.getLayoutParams()).leftMargin = (int) (20.0f * ScreenConfig.scaleX);
		
		recordListView.setOnItemClickListener(new TaskRecordItemClickListener(TabActivityTaskRecord.this));
		// 记录查询
		pageNo = 1;
		loadedCount = 0;
		final String getParams = "pageNo=" + pageNo + "&pageSize=" + pageSize;
		// Pull-up loading is off while the first page is requested.
		recordListView.setPullLoadEnable(false);
		metrics = context.getResources().getDisplayMetrics();
		// Three width tiers: above 1280 pixels gives size 40 and iconSize 12, 1001 to 1280 gives
		// 25 and 14, and anything else gives 23 and 10, so a 1280-wide screen falls in the middle
		// tier.
		if (metrics.widthPixels > 1280) {
			expBitmap = AppState.loadScaledBitmap(context,
					R.drawable.pc_exp_left, 40, 40);
			stoneBitmap = AppState.loadScaledBitmap(context,
					R.drawable.pc_stone, 40, 40);
			iconSize = 12;
		} else if (metrics.widthPixels > 1000 && metrics.widthPixels <= 1280) {
			expBitmap = AppState.loadScaledBitmap(context,
					R.drawable.pc_exp_left, 25, 25);
			stoneBitmap = AppState.loadScaledBitmap(context,
					R.drawable.pc_stone, 25, 25);
			iconSize = 14;
		} else {
			expBitmap = AppState.loadScaledBitmap(context,
					R.drawable.pc_exp_left, 23, 23);
			stoneBitmap = AppState.loadScaledBitmap(context,
					R.drawable.pc_stone, 23, 23);
			iconSize = 10;
		}
		// The request is sent last, after the list, handler and bitmaps are in place.
		NetDataManage.IncentiveRecord(context, recordDataCallback, getParams);

	}

	
	/**
	 * 上拉加载更多
	 * @see com.evlelor.xlist.XListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		// Load-more work runs on recordHandler 2000 milliseconds after the gesture.
		recordHandler.postDelayed(new TaskRecordLoadMoreTask(TabActivityTaskRecord.this), 2000);
	}
	
	/**
	 * 下拉刷新
	 * @see com.evlelor.xlist.XListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Refresh work is delayed by the same 2000 milliseconds.
		recordHandler.postDelayed(new TaskRecordRefreshTask(TabActivityTaskRecord.this), 2000);
	}
}
