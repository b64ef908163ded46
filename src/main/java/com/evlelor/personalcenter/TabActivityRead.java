/*
 * Shows a paged list of the user's reading records inside a LinearLayout that inflates its own
 * layout from an Activity context. The constructor hides every part of the screen and asks
 * NetDataManage for the first page, with the reply going to readRecordCallback.
 * saveRecordsToBundle and loadRecordsFromBundle move rows from ReadInfo objects through a Bundle
 * into recordList, and showRecordList or showNoRecordView then decide what the screen shows.
 * recordCount and pageNo are shared paging state: each loaded page adds its row count and moves
 * pageNo forward by one. Pull-down and pull-up gestures are deferred by two seconds through
 * readHandler.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;
import com.evlelor.xlist.XListView;
import com.evlelor.xlist.XListViewListener;
import com.renrilia.bean.ReadInfo;
import com.renrilia.bean.ReadRecord;
import com.renrilia.listener.DataCallback;
import com.renrilia.gl.R;
import com.renrilia.net.NetDataManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabActivityRead extends LinearLayout implements
		XListViewListener {

	private LinearLayout outerLayout;
	private TextView tab1View;
	private TextView tab2View;
	private TextView tab3View;
	private TextView tab4View;
	private LinearLayout titleLayout;
	private LinearLayout contentLayout;
	XListView recordListView;
	TextView promptView;
	/**
	 * Each element is a Map with the keys name, type, frequency and time, the same keys
	 * showRecordList hands to the adapter; rows from every loaded page build up here.
	 */
	ArrayList recordList = new ArrayList();
	ReadRecordAdapter readRecordAdapter;
	Handler readHandler;
	// 已加载的阅读记录数
	int recordCount;
	// 下一次请求的记录页
	int pageNo;
	ReadRecord currentRecord = null;

	/**
	 * Receives the reply to the first-page request sent at the end of the constructor.
	 */
	private DataCallback readRecordCallback = new ReadRecordDataCallback(this);

	DataCallback readRecordErrorCallback = new ReadRecordErrorCallback(this);

	DataCallback readRecordRetryCallback = new ReadRecordRetryCallback(this);

	Context context;

	/**
	 * Rows per page, so the first request asks for five records.
	 */
	private final int pageSize = 5;

	public TabActivityRead(Context context) {
		super(context);

		this.context = context;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.pc_tab_3, this);

		outerLayout = (LinearLayout) findViewById(R.id.pc_tab_3_outer_layout);
		tab1View = (TextView) findViewById(R.id.pc_tab_3_tab_1);
		tab2View = (TextView) findViewById(R.id.pc_tab_3_tab_2);
		tab3View = (TextView) findViewById(R.id.pc_tab_3_tab_3);
		tab4View = (TextView) findViewById(R.id.pc_tab_3_tab_4);
		titleLayout = (LinearLayout) findViewById(R.id.pc_tab_title_ll);
		contentLayout = (LinearLayout) findViewById(R.id.pc_tab_3_layout);
		recordListView = (XListView) findViewById(R.id.read_record_listview);
		promptView = (TextView) findViewById(R.id.pc_tab_3_prompt);
		// Everything stays hidden until a reply decides between the record list and the
		// empty-state image.
		contentLayout.setVisibility(View.GONE);
		recordListView.setVisibility(View.GONE);
		tab1View.setVisibility(View.GONE);
		tab2View.setVisibility(View.GONE);
		tab3View.setVisibility(View.GONE);
		tab4View.setVisibility(View.GONE);
		promptView.setVisibility(View.GONE);
		readHandler = new ReadRecordHandler(this);

		pageNo = 1;
		recordCount = 0;
		// With pageNo 1 this builds the query pageNo=1&pageSize=5.
		final String params = "pageNo=" + pageNo + "&pageSize=" + pageSize;
		// Pull-up loading is off while the first page is requested.
		recordListView.setPullLoadEnable(false);
		NetDataManage.ReadRecord(context, readRecordCallback, params);

	}

	// 没有阅读记录时的view显示
	final void showNoRecordView() {
		// Each call adds a new image to outerLayout; its size is 480 by 320 design units scaled
		// per axis, so with scaleX 1.5 and scaleY 2 it is 720 by 640 pixels.
		ImageView noRecordImageView = new ImageView(context);
		noRecordImageView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (480 *ScreenConfig.scaleX ), (int) (320 * ScreenConfig.scaleY)));
		((LinearLayout.LayoutParams) noRecordImageView.getLayoutParams()).topMargin = (int) (50.0f * ScreenConfig.scaleY);
		((LinearLayout.LayoutParams) noRecordImageView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		noRecordImageView
				.setImageResource(R.drawable.pc_noreadrecord);
		this.outerLayout.addView(noRecordImageView);
		// The list, tab headers and prompt are hidden again so only the image shows.
		contentLayout.setVisibility(View.GONE);
		recordListView.setVisibility(View.GONE);
		tab1View.setVisibility(View.GONE);
		tab2View.setVisibility(View.GONE);
		tab3View.setVisibility(View.GONE);
		tab4View.setVisibility(View.GONE);
		promptView.setVisibility((View.GONE));
	}

	/**
	 * 显示阅读记录信息列表
	 * */

	final void showRecordList(int recordCount) {
		// 将可用显示的数据项生成adapter
		readRecordAdapter = new ReadRecordAdapter(this, context, recordList,
				R.layout.tab_readrecord_listview_item, new String[] { "name",
						"type", "frequency", "time" }, new int[] {
						R.id.readrecord_listview_item_bookname,
						R.id.readrecord_listview_item_booktype,
						R.id.readrecord_listview_item_frequency,
						R.id.readrecord_listview_item_time });
		// A new adapter is built on every call over the same recordList, binding name, type,
		// frequency and time in order to the four item views; the content area is then fixed at
		// 480 design units high, scaled by scaleY.
		contentLayout
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) LinearLayout.LayoutParams.FILL_PARENT,
						(int) (480 * ScreenConfig.scaleY )));
		((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).leftMargin=(int)(10 *ScreenConfig.scaleX);
		((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).rightMargin=(int)(70 *ScreenConfig.scaleX);
		((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).leftMargin=(int)(135 *ScreenConfig.scaleX);
		((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).rightMargin=(int)(50 *ScreenConfig.scaleX);
		((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).topMargin=(int)(10 *ScreenConfig.scaleY);
		// Setting the params back makes the margin changes above take effect.
		titleLayout.setLayoutParams(titleLayout.getLayoutParams());
		// 文字大小自适应
		tab1View.setTextSize(20.0f * ScreenConfig.textScale);
		tab2View.setTextSize(20.0f * ScreenConfig.textScale);
		tab3View.setTextSize(20.0f * ScreenConfig.textScale);
		tab4View.setTextSize(20.0f * ScreenConfig.textScale);
		// 下拉刷新和上拉更新接口注册
		recordListView.setXListViewListener(this);
		// 列表显示自适应
		recordListView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (850 * ScreenConfig.scaleX), (int) (384 * ScreenConfig.scaleY)));
		((LinearLayout.LayoutParams) recordListView.getLayoutParams()).topMargin = (int) (25.0f * ScreenConfig.scaleY);
		((LinearLayout.LayoutParams) recordListView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
		// 分隔线处理
		Bitmap sepBitMap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.readrecord_sep);
		// The divider image is stretched to 600 design units wide and exactly 2 pixels high,
		// without filtering; with scaleX 1.5 it becomes 900 by 2.
		sepBitMap = Bitmap.createScaledBitmap(sepBitMap,
				(int) (600 * ScreenConfig.scaleX), 2, false);
		BitmapDrawable sepDrawable = new BitmapDrawable(this.getResources(),
				sepBitMap);
		recordListView.setDivider(sepDrawable);
		recordListView.setAdapter(readRecordAdapter);

		// Item clicks go to ReadItemClickListener, which is given this view.
		recordListView
				.setOnItemClickListener(new ReadItemClickListener(this));
		// 阅读记录总数自适应
		promptView
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (680 * ScreenConfig.scaleX),
						(int) (60 * ScreenConfig.scaleY)));
		((LinearLayout.LayoutParams) promptView.getLayoutParams()).gravity = Gravity.CENTER;
		promptView.setTextColor(Color.BLACK);
		promptView.setTextSize(20.0f * ScreenConfig.textScale);

		promptView
				.setPadding((int) (92 * ScreenConfig.scaleX),
						(int) (9 * ScreenConfig.scaleY), 0, 0);
		// The prompt is formatted with the count passed in, not the recordCount field, so the
		// caller chooses which total is shown.
		promptView.setText(context.getString(R.string.pccenter_read_prompt,
				recordCount));

		// Showing these reverses the hiding done in the constructor and in showNoRecordView.
		contentLayout.setVisibility(View.VISIBLE);
		recordListView.setVisibility(View.VISIBLE);
		tab1View.setVisibility(View.VISIBLE);
		tab2View.setVisibility(View.VISIBLE);
		tab3View.setVisibility(View.VISIBLE);
		tab4View.setVisibility(View.VISIBLE);
		promptView.setVisibility(View.VISIBLE);
	}

	// 向列表中加入数据
	final void loadRecordsFromBundle(Bundle extraData) {
		// A null bundle changes nothing, so neither recordCount nor pageNo moves.
		if (extraData != null) {

			// RecordNum and the indexed keys Title0, Category0, Count0, LastDate0 and so on are
			// the ones saveRecordsToBundle writes, so both methods must keep the same names; a
			// missing RecordNum reads as 0.
			int recordNum = extraData.getInt("RecordNum");

			for (int i = 0; i < recordNum; i++) {

				Map bookInfo = new HashMap();
				bookInfo.put("name",
						extraData.getString("Title" + i));
				bookInfo.put("type",
						extraData.getString("Category" + i));
				bookInfo.put("frequency",
						extraData.getString("Count" + i));
				bookInfo.put("time",
						extraData.getString("LastDate" + i));

				recordList.add(bookInfo);

			}
			// Example: with 5 rows loaded and pageNo 2, a bundle with RecordNum 3 adds three maps,
			// making recordCount 8 and pageNo 3; a bundle with RecordNum 0 still advances pageNo.
			recordCount += recordNum;
			pageNo += 1;
		}
	}

	final void saveRecordsToBundle(ReadInfo[] data, Bundle bundle) {
		// Nothing is written when either argument is null; an empty array writes RecordNum 0 and
		// no indexed keys.
		if (data != null && bundle != null) {
			bundle.putInt("RecordNum", data.length);
			for (int i = 0; i < data.length; i++) {
				bundle.putString("Title" + i, data[i].getTitle());
				bundle.putString("Category" + i,
						data[i].getCategory());
				bundle.putString("Count" + i, data[i].getCount());
				bundle.putString("LastDate" + i,
						data[i].getLastDate());
			}
		}
	}

	// 阅读记录下拉刷新
	@Override
	public void onRefresh() {
		// The refresh work is posted to readHandler to run 2000 milliseconds after the gesture
		// rather than at once.
		readHandler.postDelayed(new ReadRefreshTask(this), 2000);
	}

	// 阅读记录上拉更多
	@Override
	public void onLoadMore() {
		// Load-more work is likewise posted with a 2000 millisecond delay.
		readHandler.postDelayed(new ReadLoadMoreTask(this), 2000);
	}
}
