/*
 * A buffering indicator view that shows a looping 30-frame animation, a fixed status label and a
 * live download-rate label, all centred in a full-size inner layout. start() queues a baseline
 * reset, starts the animation and schedules a timer that posts an update message every second. The
 * handler runs these messages on its looper thread and turns the change in the device-wide
 * received-byte counter into a rate string. mLastReadByte is the state shared by the rate
 * computation and the baseline reset. stop() halts the animation and cancels the timer.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.ILoading;

import java.util.Timer;
import java.util.TimerTask;

public class Loading extends FrameLayout implements ILoading{
	/**
	 * Message codes for mHandler: UPDATE_RATE recomputes and shows the rate, and REFRESH_RATE only
	 * resets the byte baseline.
	 */
	private final static int UPDATE_RATE = 1;
	private final static int REFRESH_RATE = 2;
	/**
	 * 104,857,600 bytes (100 MiB). A delta at or above this between two readings is shown as
	 * "0Bytes/s" rather than as a rate.
	 */
	private final static long MAX_SPEED_SIZE = 1024*1024*100;
	private AnimationDrawable mFrameDrawable;
	private TextView          mLoadingSpeed;
	private Timer mTimer;
	private Context mContext;

	public Loading(Context context) {
		super(context);
		this.mContext = context;
		initViewFrameAnimal();
	}

	/**
	 * Builds a full 0 to 360 degree turn around the view's own centre that lasts 1000 ms and slows
	 * toward the end. Each call returns a new instance.
	 */
	public RotateAnimation getRotateAnimation(){
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(1000);
		return rotateAnimation;
	}

	/**
	 * Thirty frames at 50 ms each give a 1.5 s animation cycle. Each asset is loaded with a
	 * density factor of Utils.sDensity*3/4.
	 */
	private void initViewFrameAnimal(){
		mFrameDrawable = new AnimationDrawable();   
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading00.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading01.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading02.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading03.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading04.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading05.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading06.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading07.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading08.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading09.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading10.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading11.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading12.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading13.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading14.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading15.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading16.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading17.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading18.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading19.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading20.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading21.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading22.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading23.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading24.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading25.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading26.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading27.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading28.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);
		mFrameDrawable.addFrame(Utils.DRAWABLEFROMASSETS("loading29.png", Utils.DIRECTORY.CONTROLLERBASE,mContext, Utils.sDensity*3/4), 50);

		LinearLayout mLoadingLayout = new LinearLayout(mContext);
		LinearLayout mLoadLayout = new LinearLayout(mContext);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLoadLayout.setGravity(Gravity.CENTER);
		ImageView mLoading = new ImageView(mContext);
		mLoading.setImageDrawable(mFrameDrawable);
		LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The margins are given in dp and converted to pixels through the density, so 4 dp becomes
		// 8 px at density 2.0.
		loadingParams.rightMargin = (int) (4*Utils.sDensity);
		loadingParams.leftMargin = (int) (2*Utils.sDensity);
		mLoadLayout.addView(mLoading,loadingParams);
		TextView mLoadingText = new TextView(mContext);
		LinearLayout.LayoutParams loadingTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingTextParams.gravity = Gravity.CENTER;
		mLoadingText.setEllipsize(TextUtils.TruncateAt.END);
		mLoadingText.setShadowLayer(1, 2, 2, Color.BLACK);
		mLoadingText.setTextSize(14);
		mLoadingText.setText("正在缓冲...");
		mLoadingText.setTextColor(Color.WHITE);
		mLoadingSpeed = new TextView(mContext);
		LinearLayout.LayoutParams loadingSpeedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingSpeedParams.gravity = Gravity.CENTER;
		mLoadingSpeed.setEllipsize(TextUtils.TruncateAt.END);
		mLoadingSpeed.setShadowLayer(1, 2, 2, Color.BLACK);
		mLoadingSpeed.setTextSize(14);
		// At construction mLastReadByte is still 0, so this first delta is the whole counter
		// total. For example, a total of 200 MiB falls at or above the cap and shows "0Bytes/s".
		// This call also stores the current total as the baseline.
		mLoadingSpeed.setText(computeNetworkSpeed());
		mLoadingSpeed.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		mLoadLayout.addView(mLoadingText,layoutParams);
		mLoadLayout.addView(mLoadingSpeed,layoutParams);
		mLoadingLayout.addView(mLoadLayout);
		mLoadingLayout.setGravity(Gravity.CENTER);
		
		LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		frameLayoutParams.gravity = Gravity.CENTER;
		addView(mLoadingLayout,frameLayoutParams);
	}
	
	@Override
	public void start(){
			// The guard keeps a second start() from restarting the animation midway.
			// setOneShot(false) makes the frames loop instead of stopping on the last one.
			if(mFrameDrawable != null && !mFrameDrawable.isRunning()){
					mFrameDrawable.start();
					mFrameDrawable.setOneShot(false);
			}
		// The baseline reset goes through the handler, so mLastReadByte is written only on the
		// handler's thread, the same thread that reads it in computeNetworkSpeed.
		mHandler.sendEmptyMessage(REFRESH_RATE);
		// Any previous timer is cancelled first; otherwise two timers would each post updates. A
		// cancelled Timer cannot be scheduled again, so a new one is created.
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		// The first tick comes 1000 ms after start, then one every 1000 ms. Each delta therefore
		// covers about one second, which is what lets the value be labelled "per second".
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				// This runs on the timer's own thread and only posts a message. The TextView is
				// updated later, in handleMessage.
				mHandler.sendEmptyMessage(UPDATE_RATE);
			}
		}, 1000, 1000);		
	}

	@Override
	public void stop(){
		if(mFrameDrawable != null && mFrameDrawable.isRunning()){
				mFrameDrawable.stop();
		}
		if(mTimer != null){
			mTimer.cancel();
		}
	}
	
	// Bytes received since the previous call, formatted as a rate.
	private String computeNetworkSpeed(){
		long currentSize = TrafficStats.getTotalRxBytes();
		long speed = (currentSize - mLastReadByte);
		String mCurrentRate;
		if(speed<0 || speed>=MAX_SPEED_SIZE){
			mCurrentRate = "0Bytes/s";
		}else if(speed > 1024){
			mCurrentRate = speed/1024+"KB/s";
		}else{
			mCurrentRate = speed+"Bytes/s";
		}
		
		// The baseline advances on every call, so each update measures only the bytes received
		// since the previous update.
		mLastReadByte = currentSize;
	    return mCurrentRate;	
    }
    
	private long mLastReadByte;
    private void refreshLastReadByte(){
            // Resets the baseline so the first timed update after start() measures only that first
            // second.
            mLastReadByte = TrafficStats.getTotalRxBytes();
    }
   
    
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg == null)					return;
			switch (msg.what) {
			case UPDATE_RATE:
					mLoadingSpeed.setText(computeNetworkSpeed());
				break;
			case REFRESH_RATE:
					refreshLastReadByte();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void addViewTo(ViewGroup viewGroup) {
			// The view is added with the container's default layout parameters.
			viewGroup.addView(this);
	}

	@Override
	public void removeViewFrom(ViewGroup viewGroup) {
		viewGroup.removeView(this);
	}

	@Override
	public void setViewVisibility(int visibility) {
		// This changes visibility only. The animation and timer keep running until stop() is
		// called.
		setVisibility(visibility);
	}
	
}
