/*
 * Shows the advanced tasks as a three-column grid and forwards share and other actions to an
 * OnClickActor listener. The constructor loads icon bitmaps by screen width and creates highData,
 * the adapter and a TaskHighState, each given this view. setTask stores new data in highData and
 * then rebuilds the two state lists from the adapter index by index, so they mirror what the grid
 * shows. The notify and share methods pass fixed codes to the listener, which setOnClickWeiboShare
 * must have set first.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.ScreenConfig;
import com.renrilia.bean.TaskInfo;
import com.renrilia.bean.KidBook;
import com.renrilia.listener.DataCallback;
import com.renrilia.listener.OnClickActor;
import com.renrilia.gl.R;
import com.renrilia.util.AppUtils;
import com.renrilia.view.ShareDialog;

import java.util.ArrayList;

public class TabActivityTaskHigh extends LinearLayout {

	Context context;
	TaskHighData highData;
	private GridView taskGridView;
	private DisplayMetrics metrics;
	
	Bitmap expBitmap;
	Bitmap stoneBitmap;
	public OnClickActor shareListener;
	TaskHighState highState;
	private TaskHighAdapter highAdapter;
	private DataCallback highDataCallback = new TaskHighCallback(this);
	
	

	public TabActivityTaskHigh(Context context) {
		super(context);
		this.context = context;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.pc_tab_task_2, this);
		metrics = context.getResources().getDisplayMetrics();
		if (metrics.widthPixels > 1000) {
		    expBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_exp_left, 37, 37);
		    stoneBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_stone, 37, 37);
		} else {
			expBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_exp_left, 23, 23);
		    stoneBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_stone, 23, 23);
		}
		highData = new TaskHighData(this);
		highAdapter = new TaskHighAdapter(TabActivityTaskHigh.this,
				context);
		taskGridView = (GridView) findViewById(R.id.task_gridview);
		taskGridView.setVerticalSpacing((int) (4 * ScreenConfig.scaleY ));
		taskGridView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (800 * ScreenConfig.scaleX),
				(int) (396 * ScreenConfig.scaleY )));
		((LinearLayout.LayoutParams) taskGridView.getLayoutParams()).topMargin = (int) (-5*ScreenConfig.scaleY);
		((LinearLayout.LayoutParams) taskGridView.getLayoutParams()).leftMargin = (int) (5*ScreenConfig.scaleX );
		taskGridView.setNumColumns(3);
		taskGridView.setAdapter(highAdapter);
		highState = new TaskHighState(this);
		// ArrayList(int) only reserves capacity, so both lists start empty until setTask fills
		// them.
		highState.tasks = new ArrayList<>(highData.getCount());
		highState.states = new ArrayList<>(highData.getCount());
	}
	
	
	/**
	 * 分享微博功能
	 */
	final void shareWeibo() {
		AppUtils.log("WEIBOSina分享...");
		// This dialog is opened directly rather than through shareListener, with a null book and
		// the fixed arguments 102 and 0.
		new ShareDialog(context, (KidBook) null, 102, 0).show();
	}
	
	/**
	 * 分享腾讯微博功能
	 */
	final void shareTencent() {
		// 通知监听器进行处理
		AppUtils.log("WEIBOTencent分享...");
		// Needs shareListener set by setOnClickWeiboShare; the code 101 is passed on as is.
		shareListener.onChange(101);
	}	

	/**
	 * 通知监听器，代码103
	 * */
	final void notifyCode103(){
		shareListener.onChange(103);
	}
	
	/**
	 * 通知监听器，代码5
	 * */
	final void notifyCode5(){
		shareListener.onChange(5);
	}
	
	/**
	 * 通知监听器，代码6
	 * */
	final void notifyCode6(){
		shareListener.onChange(6);
	}
	
	/**
	 * 通知监听器，代码104
	 * */
	final void notifyCode104(){
		shareListener.onChange(104);
	}

	public void setOnClickWeiboShare(OnClickActor shareListener) {
		AppUtils.log("MAINSCREENweiboChangeListener");
		this.shareListener = shareListener;
	}

	/**
	 * Both state lists are cleared first, so after each call they hold getCount() entries.
	 */
	public void setTask(TaskInfo[] data) {
		if (highData != null) {
			highData.setTasks(data);
			highState.tasks.clear();
			highState.states.clear();
			// Example: if getCount() is 4 once the new data is stored, four task and four state
			// entries are added, read from the adapter at indices 0 to 3.
			for (int i = 0; i < highData.getCount(); i++) {
				highState.tasks.add(highAdapter.getTask(i));
				highState.states.add(highAdapter.getState(i));
			}
		}
		if(highAdapter!=null){
			// The grid is redrawn only after the state lists are rebuilt.
			highAdapter.notifyDataSetChanged();
		}
	}
}
