/*
 * Hosts the task page: it inflates its layout, scales the prompt and three tab images to the
 * screen, and places a daily-task view in taskLayout at start-up. dailyTab, highTab and recordTab
 * hold the sub-views for the three tabs; switchTab keeps only the chosen one and drops the others,
 * and clearTask drops all three. Task data comes from the PreferenceManager singleton and is
 * handed to the daily or advanced view by initTaskDailyInfo and initTaskHighInfo. When
 * initTaskHighInfo has to create the advanced view, it registers the hosting
 * PersonalCenterActivity as that view's share listener.
 */
package com.evlelor.personalcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlelor.main.screen.ScreenConfig;
import com.welnetia.kids.Tools.SoundPlayer;
import com.renrilia.bean.TaskInfo;
import com.renrilia.db.PreferenceManager;
import com.renrilia.listener.OnClickActor;
import com.renrilia.gl.R;

public class TabActivityTask extends LinearLayout {

	Context context;
	LinearLayout taskLayout;
	ImageView tab1Image;
	ImageView tab2Image;
	ImageView tab3Image;
	TabActivityTaskRecord recordTab;
	TabActivityTaskDaily dailyTab;
	TabActivityTaskHigh highTab;
	private LinearLayout tabContainer;
	private ImageView markView;
	private TextView promptView;
	
	
	private OnClickActor shareListener;
	private SoundPlayer toolsHelper = null;
	
	public TabActivityTask(Context context) {
		super(context);

		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.pc_tab_2, this);

		this.context = context;

		if (toolsHelper == null)
			toolsHelper = new SoundPlayer(context);
		// Only the daily view is built up front; the other two are created on demand.
		dailyTab = new TabActivityTaskDaily(context);

		tabContainer = (LinearLayout) findViewById(R.id.pc_tab_2_layout);
		taskLayout = (LinearLayout) findViewById(R.id.pc_tab_2_task_layout);
		tab1Image = (ImageView) findViewById(R.id.pc_tab_2_tab_1);
		tab2Image = (ImageView) findViewById(R.id.pc_tab_2_tab_2);
		tab3Image = (ImageView) findViewById(R.id.pc_tab_2_tab_3);
		promptView = (TextView) findViewById(R.id.pc_tab_2_prompt);

		tabContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (530 * ScreenConfig.scaleY )));
		((LinearLayout.LayoutParams) tabContainer.getLayoutParams()).rightMargin = (int) (70.0f * ScreenConfig.scaleX);
		((LinearLayout.LayoutParams) tabContainer.getLayoutParams()).leftMargin = (int) (10.0f* ScreenConfig.scaleX);
		taskLayout.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (800 * ScreenConfig.scaleX),
				(int) (390 * ScreenConfig.scaleY )));
		((LinearLayout.LayoutParams) taskLayout.getLayoutParams()).topMargin = (int) (10.0f * ScreenConfig.scaleY );
		((LinearLayout.LayoutParams) taskLayout.getLayoutParams()).leftMargin = (int) (35.0f* ScreenConfig.scaleX);
		((LinearLayout.LayoutParams) taskLayout.getLayoutParams()).rightMargin = (int) (15.0f* ScreenConfig.scaleX);
		// Screens exactly 1536 pixels high get shorter tabs, 40 instead of 50 design units, so
		// with scaleY 2 the tab is 80 rather than 100 pixels high.
		if(ScreenConfig.screenHeight==1536){
		tab1Image.setLayoutParams(new LinearLayout.LayoutParams(
				(int) (240 *ScreenConfig.scaleX),
				(int) (40 *ScreenConfig.scaleY)));
		} else{
		tab1Image.setLayoutParams(new LinearLayout.LayoutParams(
		(int) (240 *ScreenConfig.scaleX),
		(int) (50 *ScreenConfig.scaleY )));
		}
		((LinearLayout.LayoutParams) tab1Image.getLayoutParams()).topMargin = (int) (3.0f * ScreenConfig.scaleY );
		((LinearLayout.LayoutParams) tab1Image.getLayoutParams()).leftMargin =(int)( 17.0f*ScreenConfig.scaleX);
		if(ScreenConfig.screenHeight==1536){
			tab2Image.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (240 *ScreenConfig.scaleX),
					(int) (40 *ScreenConfig.scaleY)));
			} else{
			tab2Image.setLayoutParams(new LinearLayout.LayoutParams(
			(int) (240 *ScreenConfig.scaleX),
			(int) (50 *ScreenConfig.scaleY )));
			}
		((LinearLayout.LayoutParams) tab2Image.getLayoutParams()).topMargin = (int) (3.0f* ScreenConfig.scaleY );
		if(ScreenConfig.screenHeight==1536){
			tab3Image.setLayoutParams(new LinearLayout.LayoutParams(
					(int) (240 *ScreenConfig.scaleX),
					(int) (40 *ScreenConfig.scaleY)));
			} else{
			tab3Image.setLayoutParams(new LinearLayout.LayoutParams(
			(int) (240 *ScreenConfig.scaleX),
			(int) (50 *ScreenConfig.scaleY )));
			}
		((LinearLayout.LayoutParams) tab3Image.getLayoutParams()).topMargin = (int) (3.0f* ScreenConfig.scaleY );

		promptView
				.setLayoutParams(new LinearLayout.LayoutParams(
						(int) (680 * ScreenConfig.scaleX),
						(int) (60 * ScreenConfig.scaleY )));
		((LinearLayout.LayoutParams) promptView.getLayoutParams()).gravity = Gravity.CENTER;
		((LinearLayout.LayoutParams) promptView.getLayoutParams()).topMargin = (int) (2.0f * ScreenConfig.scaleY );
		
		promptView.setTextColor(Color.BLACK);
		promptView.setTextSize(20.0f * ScreenConfig.textScale);
		
		// The same 1536-pixel case uses a left padding of 70 instead of 92 units and a top padding
		// ten percent larger.
		if(ScreenConfig.screenHeight==1536){
			promptView
			.setPadding(
					(int) (70 * ScreenConfig.scaleX),
					(int) (9 * ScreenConfig.scaleY *1.1), 0, 0);
		} else
		{
			promptView
			.setPadding(
					(int) (92 * ScreenConfig.scaleX),
					(int) (9 * ScreenConfig.scaleY), 0, 0);
		}

		promptView.setText(context
				.getString(R.string.pccenter_task_prompt));

		// 注册各记录按钮监听器
		tab1Image.setOnClickListener(tabClickListener);
		tab2Image.setOnClickListener(tabClickListener);
		tab3Image.setOnClickListener(tabClickListener);

		// The first tab starts with its selected image, matching the daily view added next.
		tab1Image.setImageResource(R.drawable.task_tab_select_1);
		tab2Image.setImageResource(R.drawable.task_tab_2);
		tab3Image.setImageResource(R.drawable.task_tab_3);

		taskLayout.addView(dailyTab);

		// Fills the daily view from stored task data right after it is attached.
		initTaskDailyInfo();
	}

	
	private View.OnClickListener tabClickListener = new TaskTabClickListener(this);

	/** 按钮切换函数
	 * @param id
	 */
	final void switchTab(int id) {
		// At most one of the three sub-views stays referenced: the chosen one is created if
		// missing and the other two fields are set to null; an unknown id leaves all three as they
		// are. Views already added to taskLayout are not touched here.
		switch (id) {
		case R.id.pc_tab_2_tab_1:
			if (dailyTab == null) {
				dailyTab = new TabActivityTaskDaily(context);
			}
			highTab = null;
			recordTab = null;
			break;
		case R.id.pc_tab_2_tab_2:
			dailyTab = null;
			if (highTab == null) {
				highTab = new TabActivityTaskHigh(context);
			}
			recordTab = null;
			break;
		case R.id.pc_tab_2_tab_3:
			dailyTab = null;
			highTab = null;
			if (recordTab == null) {
				recordTab = new TabActivityTaskRecord(context);
			}
			break;
		default:
			break;
		}
	}


	/** 移动标记到指定tab
	 * @param index
	 */
	private void setMark(int index) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (150 * ScreenConfig.scaleX),
				(int) (5 * ScreenConfig.scaleY ));
		lp.topMargin = (int) (1 * ScreenConfig.scaleY );
		// Tabs are 214 design units apart from a start of 80, so index 1 gives 80 and index 3
		// gives 508, each multiplied by scaleX.
		lp.leftMargin = (int) ((80 + (index - 1) * 214) * ScreenConfig.scaleX);
		markView.setLayoutParams(lp);
	}

	/**
	 * 释放内存
	 */
	public void clearTask() {
		if (dailyTab != null) {
			dailyTab = null;
		}
		if (highTab != null) {
			
			highTab = null;
		}
		if (recordTab != null) {
			recordTab = null;
		}
		// After the references are dropped a garbage collection is requested, which the runtime
		// may ignore.
		System.gc();

	}
	
	

	/**
	 * 设置总列表项内容
	 */
	public void initTaskDailyInfo() {
		// Reads all task entries from the shared preference store on each call.
		TaskInfo[] allTasks = PreferenceManager.getInstance().getTaskInfo();
		// Once switchTab has moved away from the daily tab, dailyTab is null and the data is not
		// applied.
		if (dailyTab != null) {
			dailyTab.setTask(allTasks);
		}
	}
	
	
	/**
	 * 设置高级训练页列表内容并显示
	 */
	public void initTaskHighInfo() {
		TaskInfo[] allTasks = PreferenceManager.getInstance().getTaskInfo();
		if (highTab != null) {
			highTab.setTask(allTasks);
		} else {
			// The cast requires the context to be a PersonalCenterActivity; the listener is set
			// after highTab exists so setOnClickWeiboShare can forward it, and only then is the
			// data applied.
			highTab = new TabActivityTaskHigh(context);
			setOnClickWeiboShare((PersonalCenterActivity)context);
			highTab.setTask(allTasks);
		}
	}
	
	
	/**
	 * 点击微博分享传入PersonalCenterActivity的Listener接口
	 * 
	 * @param uiCallback
	 */
	public void setOnClickWeiboShare(OnClickActor uiCallback) {
		this.shareListener = uiCallback;
		// The listener reaches highTab only if one exists now; a highTab created later by
		// switchTab does not receive it from this field.
		if (highTab != null) {
			highTab.setOnClickWeiboShare(this.shareListener);
		}
	}
	
}
