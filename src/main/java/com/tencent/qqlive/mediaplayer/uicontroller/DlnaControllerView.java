/*
 * Builds a black full-size panel with a centred icon, a message line and two rounded outline
 * buttons, then fills them in from integer states. setDlnaState posts the state to mStatusHandler,
 * which shows a toast and calls configDlnaView on the handler's thread; configDlnaErrorView is
 * called directly. The click listeners decide what to do from the text currently on each button,
 * so the labels set by the two config methods double as commands. One label opens a
 * DlnaDeviceSelectView, and others call the listener's stopDlnaByCancel.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DlnaControllerView extends FrameLayout{

	private Context mContext;
	private UIControllerListener mPlayerLis;
	
	/**
	 * Created lazily by mLeftButtonListener and reused on later presses.
	 */
	private DlnaDeviceSelectView mSelectView = null;
	/**
	 * Only its grandparent is used, as the container that the device selector is added to.
	 */
	private ViewGroup mGroupView = null;
	
	private ImageView informationImage;
	private TextView informationText;
	private TextView leftButton;
	private TextView rightButton;
	
	private RelativeLayout relativeLayout;
	private RelativeLayout buttonLayout;
	
	/**
	 * ARGB colours: white for the text and the left button, orange for the right button.
	 */
	public static final int COLOR_WHITE = 0xffffffff;
	public static final int COLOR_ORANGE = 0xffff7f00;
	public static final int COLOR_BLACK = 0xff000000;
	
	@SuppressWarnings("deprecation")
	public DlnaControllerView(Context context, UIControllerListener playerLis, ViewGroup viewgroup)
	{
		super(context);
		this.mContext = context;
		this.mPlayerLis = playerLis;
		this.mGroupView = viewgroup;
		initView();
	}
	
	private void initView()
	{
		this.setBackgroundColor(COLOR_BLACK);
		relativeLayout = new RelativeLayout(mContext);
		relativeLayout.setGravity(Gravity.CENTER);
		informationImage = new ImageView(mContext);
		informationImage.setScaleType(ScaleType.CENTER);
        // Fixed ids let the RelativeLayout rules below place the text below the image, the right
        // button to the right of the left one, and the button row below the text.
        informationImage.setId(777777771);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.topMargin = (int) (10.0f * Utils.sDensity);
        // -1 is RelativeLayout.TRUE, so this rule centres the view horizontally.
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);       
        relativeLayout.addView(informationImage, rlp);
		
        informationText = new TextView(mContext);
        informationText.setGravity(Gravity.CENTER);
        informationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        informationText.setTextColor(COLOR_WHITE);
        informationText.setId(777777772);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp1.topMargin = (int) (10.0f * Utils.sDensity);
        rlp1.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        rlp1.addRule(RelativeLayout.BELOW, 777777771);
        relativeLayout.addView(informationText, rlp1);

        buttonLayout = new RelativeLayout(mContext);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        
        leftButton = new Button(mContext);
        leftButton.setPadding(0, 0, 0, 0);
        leftButton.setGravity(Gravity.CENTER);
        leftButton.setHeight((int) (30.0f * Utils.sDensity));
        // Sizes are dp multiplied by Utils.sDensity. At a density of 2 each button is 60 by 220
        // pixels, and the 7.5 dp margins on the facing sides leave a 15 dp gap between the
        // buttons.
        leftButton.setWidth((int) (110.0f * Utils.sDensity));
        leftButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        leftButton.setTextColor(COLOR_WHITE);
        GradientDrawable leftGD = new GradientDrawable();
        // A 30 dp radius is at least half the 30 dp height, so the outline has fully rounded ends;
        // the stroke width of 4 is in raw pixels and is not scaled.
        leftGD.setCornerRadius((int) (30.0f * Utils.sDensity));
        leftGD.setStroke(4, COLOR_WHITE);
        leftButton.setBackgroundDrawable(leftGD);
        leftButton.setOnClickListener(mLeftButtonListener);
        leftButton.setId(777777773);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp2.rightMargin = (int) (7.5 * Utils.sDensity);
        buttonLayout.addView(leftButton, rlp2);
        
        rightButton = new Button(mContext);
        rightButton.setPadding(0, 0, 0, 0);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setHeight((int) (30.0f * Utils.sDensity));
        rightButton.setWidth((int) (110.0f * Utils.sDensity));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        rightButton.setTextColor(COLOR_ORANGE);
        GradientDrawable rightGD = new GradientDrawable();
        rightGD.setCornerRadius((int) (30.0f * Utils.sDensity));
        rightGD.setStroke(4, COLOR_ORANGE);
        rightButton.setBackgroundDrawable(rightGD);
        rightButton.setOnClickListener(mRightButtonListener);
        rightButton.setId(777777774);
        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp3.leftMargin = (int) (7.5 * Utils.sDensity);
        rlp3.addRule(RelativeLayout.RIGHT_OF, 777777773);
        buttonLayout.addView(rightButton, rlp3);
        
        // The row is fixed at the 30 dp button height, with 40 dp of space below it.
        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (30.0f * Utils.sDensity));
        rlp4.topMargin = (int) (10.0f * Utils.sDensity);
        rlp4.bottomMargin = (int) (40.0f * Utils.sDensity);
        rlp4.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        rlp4.addRule(RelativeLayout.BELOW, 777777772);
        relativeLayout.addView(buttonLayout, rlp4);
        
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(relativeLayout, llp);
	}	

	public void setDlnaState(int state)
	{
		// Goes through the handler rather than calling configDlnaView directly, so the views are
		// updated on the thread whose looper the handler was bound to when this view was built.
		mStatusHandler.sendEmptyMessage(state);
	}
	
	private Handler mStatusHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Toast.makeText(mContext, "DLNA STATE " + msg.toString(), Toast.LENGTH_LONG).show();
			configDlnaView(msg.what);
		}
	};
	
	
	/**
	 * States 0 and 3 set the icon and texts, and state 1 removes this view from its parent, which
	 * must not be null. Any other value keeps the current contents. Every call then makes all four
	 * child views visible.
	 */
	public void configDlnaView(int dlnaState)
	{
		if (dlnaState == 0)
		{
			informationImage.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_tv_big.png", Utils.DIRECTORY.DLNA, mContext, 2.0f * Utils.sDensity / 3));
			informationText.setText("正在启动电视播放...");
			leftButton.setText("更换电视");
			rightButton.setText("取消");
		}
		else if (dlnaState == 3)
		{
			informationImage.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_tv_big.png", Utils.DIRECTORY.DLNA, mContext, 2.0f * Utils.sDensity / 3));
			// The device name is read from the listener on each call, so a listener replaced
			// through setListener is used here.
			informationText.setText("“" + mPlayerLis.getDlnaDeviceName() + "” 正在播放中");
			leftButton.setText("更换电视");
			rightButton.setText("退出电视播放");
		}
		else if (dlnaState == 1)
		{
			((ViewGroup) getParent()).removeView(this);
		}
		 	
		informationImage.setVisibility(0);
		informationText.setVisibility(0);
		leftButton.setVisibility(0);
		rightButton.setVisibility(0);
		
	}
	
	public void configDlnaErrorView(int dlnaState)
	{
		// Only state 8 sets the icon and texts, through this first branch; other values leave them
		// as they are.
		if (dlnaState == 8)
		{
			informationImage.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_tv_wrong.png", Utils.DIRECTORY.DLNA, mContext, 2.0f * Utils.sDensity / 3));
			informationText.setText("您的电视暂时无法播放，是否重试？");
			leftButton.setText("否");
			rightButton.setText("重试");
		}
		else if (dlnaState == 8)
		{
			informationImage.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_tv_wrong.png", Utils.DIRECTORY.DLNA, mContext, 2.0f * Utils.sDensity / 3));
			informationText.setText("您的电视已停止播放，是否连接电视继续播放？");
			leftButton.setText("否");
			rightButton.setText("连接电视");
		}
		else if (dlnaState == 8)
		{
			informationImage.setImageDrawable(Utils.DRAWABLEFROMASSETS("icon_tv_wrong.png", Utils.DIRECTORY.DLNA, mContext, 2.0f * Utils.sDensity / 3));
			informationText.setText("网络异常，请确认手机与电视在同一网络中。");
			leftButton.setText("");
			rightButton.setText("我知道了");
		}
		informationImage.setVisibility(0);
		informationText.setVisibility(0);
		// GONE rather than invisible, so in state 8 only the right button is shown; any other
		// state shows the left button again.
		if (dlnaState == 8)
		{
			leftButton.setVisibility(View.GONE);
		}
		else
		{
			leftButton.setVisibility(0);
		}
		rightButton.setVisibility(0);
	}
		
	OnClickListener mLeftButtonListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Compares against the exact label text set by the config methods; changing a label
			// there without changing it here leaves the button doing nothing.
			if (leftButton.getText().equals("更换电视"))
			{
				if (mSelectView == null)
				{
					// Added to the grandparent of mGroupView, so mGroupView must have two
					// ancestors. Only later presses re-show the selector and call searchDlnaDevice
					// from here.
					mSelectView = new DlnaDeviceSelectView(mContext);
					((ViewGroup) mGroupView.getParent().getParent()).addView(mSelectView);
				}
				else
				{
					mSelectView.setVisibility(0);
					mSelectView.searchDlnaDevice();
				}
			}
			else if (leftButton.getText().equals("否"))
			{
				stopDlnaShowing();
			}
		}
	};
	
	OnClickListener mRightButtonListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Three of the five labels end the DLNA display through stopDlnaShowing.
			if (rightButton.getText().equals("取消"))
			{
				stopDlnaShowing();
			}
			else if (rightButton.getText().equals("退出电视播放"))
			{
				stopDlnaShowing();
			}
			else if (rightButton.getText().equals("重试"))
			{
				
			}
			else if (rightButton.getText().equals("连接电视"))
			{
				
			}
			else if (rightButton.getText().equals("我知道了"))
			{
				stopDlnaShowing();
			}
		}
	};
	
	private void stopDlnaShowing()
	{
		// Uses whichever listener was set last, either by the constructor or by setListener.
		mPlayerLis.stopDlnaByCancel();
	}
	
	public void setListener(UIControllerListener lis)
	{
		mPlayerLis = lis;
	}

}
