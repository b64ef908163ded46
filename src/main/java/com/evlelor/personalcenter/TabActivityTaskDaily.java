/*
 * Shows the daily tasks as a three-column grid inside a LinearLayout built from its own layout.
 * The constructor loads the two icon bitmaps at a size picked from the screen width, creates
 * dailyData, then an adapter and a TaskDailyState that are each given this view. setTask pushes
 * new task data into dailyData and tells the adapter to redraw.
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
import com.renrilia.gl.R;

import java.util.ArrayList;

public class TabActivityTaskDaily extends LinearLayout {

	Context context;
	TaskDailyData dailyData;
	private GridView taskGridView;
	private DisplayMetrics metrics;
	
	Bitmap expBitmap;
	Bitmap stoneBitmap;
	TaskDailyState dailyState;
	TaskDailyAdapter dailyAdapter;

	public TabActivityTaskDaily(Context context) {
		super(context);
		this.context = context;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.pc_tab_task_1, this);
		metrics = context.getResources().getDisplayMetrics();
		// Screens wider than 1000 pixels get icons of size 37, others 23; a 1280-wide screen gets
		// 37, a 1000-wide one gets 23.
		if (metrics.widthPixels > 1000) {
		    expBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_exp_left, 37, 37);
		    stoneBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_stone, 37, 37);
		} else {
			expBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_exp_left, 23, 23);
		    stoneBitmap = AppState.loadScaledBitmap(context, R.drawable.pc_stone, 23, 23);
		}
		// dailyData is created before the adapter and state object, which are both given this
		// view.
		dailyData = new TaskDailyData(this);
		taskGridView = (GridView) findViewById(R.id.task_gridview);
		taskGridView.setVerticalSpacing((int) (4 *ScreenConfig.scaleY));
		taskGridView.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (800 * ScreenConfig.scaleX ),
				(int) (396 * ScreenConfig.scaleY)));
		((LinearLayout.LayoutParams)taskGridView.getLayoutParams()).topMargin =(int)( -5*ScreenConfig.scaleY);
		((LinearLayout.LayoutParams) taskGridView.getLayoutParams()).leftMargin = (int) (5
				* ScreenConfig.scaleX);
		taskGridView.setNumColumns(3);
		dailyAdapter = new TaskDailyAdapter(TabActivityTaskDaily.this,
				context);
		taskGridView.setAdapter(dailyAdapter);
		dailyState = new TaskDailyState(this);
		// These lists copy the items present at construction; setTask does not refill them.
		dailyState.tasks = new ArrayList<>(dailyData
				.getItems());
		dailyState.states = new ArrayList<>(dailyData
				.getItems());
	}

	public void setTask(TaskInfo[] data) {
		if (dailyData != null) {
			dailyData.setTasks(data);
		}
		if(dailyAdapter!=null){
			// Redraws the grid so it shows the data just stored.
			dailyAdapter.notifyDataSetChanged();
		}

	}
}
