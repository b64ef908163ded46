/*
 * Builds a player side panel with a music-volume seek bar, a screen-brightness seek bar and a row
 * holding the 关注 and 缓存 buttons, stacked vertically in an inner layout. The constructor reads the
 * stream's maximum and current volume and the system brightness mode, then builds the views. Both
 * seek bars run from 0 to 1000, and that progress is turned into a stream volume or a 0..255
 * brightness only when the user lets go of the thumb. Each click on the panel, each button click
 * and each seek-bar release reposts the DEALVIEW message to the shared Handler with a 5000 ms
 * delay, restarting its countdown. Button clicks go to UIControllerListener, and UIconfig flags
 * hide the buttons and their dividers.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.UIconfig;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;

public class ShowMoreView extends LinearLayout {
	private Context mContext;
	private UIControllerListener mLis;
	private Handler mHandler;
	private LinearLayout mShowMoreLayout;
	private AudioManager mAudioManager;
	private SeekBar mLuminanceSeekbar,mLightSeekbar;
	private ImageView mLuminanceLeft,mLuminanceRight,mLightLeft,mLightRight;
	/**
	 * maxVolume is the divisor and multiplier for every conversion between the 0..1000 seek scale
	 * and STREAM_MUSIC steps. mCurrentVolume only sets the starting progress of the volume bar.
	 */
	private int maxVolume, mCurrentVolume ;
	private TextView mConnect,mCache;
	/**
	 * Message code that resetMessage removes and posts again after each interaction. What it means
	 * is up to the Handler that receives it.
	 */
	private static final int DEALVIEW = 8;
	private UIconfig mConfig;
	/**
	 * Brightness mode read once in the constructor and never updated. If the setting is missing it
	 * stays 0, which is SCREEN_BRIGHTNESS_MODE_MANUAL, so the switch to manual mode is skipped.
	 */
	private int screenMode;

	public ShowMoreView(Context context, UIControllerListener lis,
			Handler mHandler, UIconfig config) {
		super(context);
		this.mLis = lis;
		this.mHandler = mHandler;
		this.mContext = context;
		this.mConfig = config;
		mAudioManager =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// A missing setting is only logged, so construction still finishes.
		try {
			screenMode = Settings.System.getInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		// Must run after the volume fields are set, because initView computes the volume bar's
		// first progress from them.
		initView();
	}
	
	private void initView(){
		mShowMoreLayout = new LinearLayout(mContext);
		mShowMoreLayout.setGravity(Gravity.RIGHT);
		mShowMoreLayout.setOrientation(LinearLayout.VERTICAL);
		// A tap on empty space in the panel does nothing except restart the DEALVIEW countdown, so
		// the panel's timeout is pushed back while the user is touching it.
		mShowMoreLayout.setOnClickListener(mLisTodo);
		
		//音量
		LinearLayout mVoice = new LinearLayout(mContext);
		mVoice.setGravity(Gravity.CENTER);
		mVoice.setOrientation(LinearLayout.HORIZONTAL);
		mLuminanceLeft = new ImageView(mContext);
		mLuminanceLeft.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_voice_down.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));
		mLuminanceRight = new ImageView(mContext);
		mLuminanceRight.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_voice_up.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));
		// Scales the volume to 0..1000. For example, 7 of 15 steps gives 7*1000/15 = 466.
		mLuminanceSeekbar = getSeekBar(mAudioLis, mCurrentVolume * 1000
				/ maxVolume);
		LayoutParams icon = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and multiplied by the screen density, so 5 dp is 10 px at
		// density 2.
		icon.leftMargin = (int)(5 * Utils.sDensity);
		icon.rightMargin = (int)(5 * Utils.sDensity);
		mVoice.addView(mLuminanceLeft,icon);
		// The 0.5 weight lets the seek bar take the width left over between the two fixed-size
		// icons.
		LayoutParams move = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.5f);
		mVoice.addView(mLuminanceSeekbar,move);
		LayoutParams icon2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		icon2.leftMargin = (int)(5 * Utils.sDensity);
		icon2.rightMargin = (int)(5 * Utils.sDensity);
		mVoice.addView(mLuminanceRight,icon2);
		LayoutParams ls = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (54 * Utils.sDensity));
		ls.leftMargin = (int)(5 * Utils.sDensity);
		ls.rightMargin = (int)(5 * Utils.sDensity);
		mShowMoreLayout.addView(mVoice, ls);
		
		//横线
		TextView mTextLine = new TextView(mContext);
		LayoutParams liner = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (2 * Utils.sDensity));
		mTextLine.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		liner.leftMargin = (int)(15 * Utils.sDensity);
		liner.rightMargin = (int)(15 * Utils.sDensity);
		mShowMoreLayout.addView(mTextLine, liner);
		
		//亮度
		LinearLayout mLight = new LinearLayout(mContext);
		mLight.setGravity(Gravity.CENTER);
		mLight.setOrientation(LinearLayout.HORIZONTAL);
		mLightLeft = new ImageView(mContext);
		mLightLeft.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_light_down.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));
		mLightRight = new ImageView(mContext);
		mLightRight.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_icon_light_up.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity / 2));
		// Scales the 0..255 system brightness to the bar's 0..1000 range. For example, 128 gives
		// 128000/255 = 501. If the read fails, the bar starts at 0.
		mLightSeekbar = getSeekBar(mBrightLis, getScreenBrightness() * 1000 / 255);
		LayoutParams isEd = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		isEd.leftMargin = (int)(5 * Utils.sDensity);
		isEd.rightMargin = (int)(5 * Utils.sDensity);
		mLight.addView(mLightLeft,isEd);
		LayoutParams isEd2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.5f);
		mLight.addView(mLightSeekbar,isEd2);
		LayoutParams isEd3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		isEd3.leftMargin = (int)(5 * Utils.sDensity);
		isEd3.rightMargin = (int)(5 * Utils.sDensity);
		mLight.addView(mLightRight,isEd3);
		LayoutParams light = new LayoutParams(LayoutParams.MATCH_PARENT,(int) (54 * Utils.sDensity));
		light.leftMargin = (int)(5 * Utils.sDensity);
		light.rightMargin = (int)(5 * Utils.sDensity);
		mShowMoreLayout.addView(mLight,light);
		//横线
		TextView mLightLine = new TextView(mContext);
		LayoutParams LightLine = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (2 * Utils.sDensity));
		mLightLine.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		LightLine.leftMargin = (int)(15 * Utils.sDensity);
		LightLine.rightMargin = (int)(15 * Utils.sDensity);
		mShowMoreLayout.addView(mLightLine, LightLine);
		
		//关注和缓存
		LinearLayout mguanzhu = new LinearLayout(mContext);
		mguanzhu.setGravity(Gravity.CENTER);
		mguanzhu.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams is = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.4f);
		is.gravity = Gravity.CENTER;
		mConnect = new TextView(mContext);
		mConnect.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.DRAWABLEFROMASSETS("control_icon_faverate.png",
						Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.sDensity / 2),
				null, null);
		mConnect.setText("关注");
		mConnect.setTextColor(Color.WHITE);
		mConnect.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mConnect.setGravity(Gravity.CENTER);
		mConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLis != null) {
					mLis.UIClickResponse(UIconfig.RESPANSESTATE.ATTATION_CLICK);
					// Restarts the timeout only when a listener exists, because the click itself
					// is ignored otherwise.
					resetMessage(DEALVIEW, 5000);
				}
			}
		});
		mguanzhu.addView(mConnect,is);
		
		// With a null config both buttons stay visible. Removing the click listener as well means
		// the hidden button cannot fire.
		if(mConfig != null && !mConfig.mHaveWatchlist){
			mConnect.setVisibility(View.GONE);
			mConnect.setOnClickListener(null);
		}
		
		//竖线
		TextView mTextLineShu = new TextView(mContext);
		LayoutParams linerShu = new LayoutParams(
				(int) (2 * Utils.sDensity),LayoutParams.MATCH_PARENT);
		mTextLineShu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_shu.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		linerShu.topMargin = (int)(5 * Utils.sDensity);
		linerShu.bottomMargin = (int)(5 * Utils.sDensity);
		mguanzhu.addView(mTextLineShu, linerShu);
		
		// The vertical divider shows only when both buttons are enabled, so it never sits beside a
		// single button.
		if(mConfig != null && (!mConfig.mHaveCacheDownload || !mConfig.mHaveWatchlist)){
			mTextLineShu.setVisibility(View.GONE);
		}
	
		// 缓存按钮
		LayoutParams isHan = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0.4f);
		mCache = new TextView(mContext);
		mCache.setCompoundDrawablesWithIntrinsicBounds(
				null,
				Utils.DRAWABLEFROMASSETS("control_icon_cache_n.png",
						Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.sDensity / 2),
				null, null);
		mCache.setText("缓存");
		mCache.setTextColor(Color.WHITE);
		mCache.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		mCache.setGravity(Gravity.CENTER);
		isHan.gravity = Gravity.CENTER;
		mCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLis != null) {
					mLis.UIClickResponse(UIconfig.RESPANSESTATE.CACHE_CLICK);
					resetMessage(DEALVIEW, 5000);
				}
			}
		});
		mguanzhu.addView(mCache,isHan);
		
		//没有缓存按钮可现实
		if(mConfig != null && !mConfig.mHaveCacheDownload){
			// Hidden like the follow button, with its listener cleared.
			mCache.setVisibility(View.GONE);
			mCache.setOnClickListener(null);
		}

		LayoutParams sd = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (80 * Utils.sDensity));
		mShowMoreLayout.addView(mguanzhu, sd);
		
		TextView mBottomLine = new TextView(mContext);
		LayoutParams BottomLine = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (2 * Utils.sDensity));
		mBottomLine.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, Utils.sDensity));
		BottomLine.leftMargin = (int)(15 * Utils.sDensity);
		BottomLine.rightMargin = (int)(15 * Utils.sDensity);
		mShowMoreLayout.addView(mBottomLine, BottomLine);
		
		LayoutParams para = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		this.addView(mShowMoreLayout, para);
		
		// The bottom divider is hidden only when neither button is enabled. The 80 dp row is still
		// added in that case, just empty.
		if(mConfig != null && !mConfig.mHaveCacheDownload && !mConfig.mHaveWatchlist){
			mBottomLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Listener shared by the panel background. Its only job is to restart the DEALVIEW countdown.
	 */
	View.OnClickListener mLisTodo = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			resetMessage(DEALVIEW, 5000);
		}
	};
	/**
	 * 音量拖动监听器
	 */
	SeekBar.OnSeekBarChangeListener mAudioLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Applied only on release, not while dragging, because onProgressChanged is empty.
			// Integer division truncates, so 466*15/1000 gives 6, not 7. A round trip through the
			// bar can therefore drop a step. Flags 0 means the system volume UI is not shown.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBar
					.getProgress() * maxVolume / 1000, 0);
			mLuminanceLeft.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"control_icon_voice_down.png", Utils.DIRECTORY.CONTROLLERBASE,
					mContext, Utils.sDensity / 2));
			resetMessage(DEALVIEW, 5000);
		}

	};
	/**
	 * 亮度拖动监听器
	 */
	SeekBar.OnSeekBarChangeListener mBrightLis = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// If the system is in automatic brightness mode, it is switched to manual before the
			// new value is written.
			if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
				if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					Settings.System.putInt(mContext.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			// Progress 0 becomes brightness 1. Otherwise progress is scaled back to 0..255, so 501
			// gives 501*255/1000 = 127.
			if (seekBar.getProgress() < 1)
				setScreenBrightness(1);
			else
				setScreenBrightness(seekBar.getProgress() * 255 / 1000);
			resetMessage(DEALVIEW, 5000);
		}

	};
	
	/**
	 * Returns the system brightness in 0..255, or 0 if it cannot be read. The result only seeds
	 * the brightness bar.
	 */
	private int getScreenBrightness() {
		int nowBrightnessValue = 0;
		ContentResolver resolver = mContext.getContentResolver();
		try {
			nowBrightnessValue = Settings.System.getInt(resolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;

	}

	/**
	 * Requires mContext to be an Activity, because of the cast that gets its Window. The value
	 * applies to this window at once through screenBrightness (0..1) and is also saved as the
	 * system brightness.
	 */
	private void setScreenBrightness(float value) {
		Window mWindow = ((Activity) mContext).getWindow();
		WindowManager.LayoutParams mParams = mWindow.getAttributes();
		if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(mContext.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		// Converts to the 0..1 window scale. For example, 127/255 gives about 0.498.
		float f = (value) / 255;
		mParams.screenBrightness = f;
		mWindow.setAttributes(mParams);
		Settings.System.putInt(mContext.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, (int) value);
	}
	
	/**
	 * Builds a seek bar ranging 0..1000 with asset-based progress drawables.
	 */
	private SeekBar getSeekBar(SeekBar.OnSeekBarChangeListener mSeekBarListener,int progress) {
		SeekBar mPlaySeekBar = new SeekBar(mContext);
		int leftMargin = (int) (10 * Utils.sDensity);
		int rightMargin = (int) (10 * Utils.sDensity);
		mPlaySeekBar.setPadding(leftMargin, 0, rightMargin, 0);
		mPlaySeekBar.setMinimumHeight((int) (3 * Utils.sDensity));
		mPlaySeekBar.setIndeterminate(false);
		LayerDrawable progressDrawable = (LayerDrawable) mPlaySeekBar
				.getProgressDrawable();
		Drawable seekprogres = null;
		float scale = Utils.sDensity * 3 / 2;
		Drawable[] outDrawables = new Drawable[progressDrawable
				.getNumberOfLayers()];
		// Rebuilds the default progress drawable layer by layer, matching each layer by its id, so
		// the asset images take the place of the platform look.
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			switch (progressDrawable.getId(i)) {
			case android.R.id.background:
				outDrawables[i] = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, mContext, scale);
				break;
			case android.R.id.progress:
				// The progress layer is wrapped in a ClipDrawable anchored left, so its level
				// (0..10000) sets how much of the width shows. Copying the old layer's level keeps
				// the current fill.
				Drawable progressLayer = progressDrawable.getDrawable(i);
				seekprogres = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_progress.9.png",
						Utils.DIRECTORY.COMMON, mContext, scale);
				ClipDrawable proDrawable = new ClipDrawable(seekprogres,
						Gravity.LEFT, ClipDrawable.HORIZONTAL);
				proDrawable.setLevel(progressLayer.getLevel());
				outDrawables[i] = proDrawable;
				break;
			case android.R.id.secondaryProgress:
				// The secondary-progress layer uses the background image, so it looks the same as
				// the empty track.
				outDrawables[i] = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, mContext, scale);
				break;
			}

		}

		LayerDrawable layerDrawable = new LayerDrawable(outDrawables);
		mPlaySeekBar.setProgressDrawable(layerDrawable);
		mPlaySeekBar.setFocusable(true);
		scale = Utils.sDensity / 2;
		Drawable seekfocus = Utils.DRAWABLEFROMASSETS(
				"control_seekbar_btn.png", Utils.DIRECTORY.CONTROLLERBASE,
				mContext, scale);
		mPlaySeekBar.setThumb(seekfocus);
		// The max must be set before setProgress, because the default max of 100 would clamp a
		// starting progress such as 466.
		mPlaySeekBar.setMax(1000);
		mPlaySeekBar.setProgress(progress);
		// An offset of half the thumb's width keeps the thumb centred on the track's ends.
		mPlaySeekBar.setThumbOffset(seekfocus.getIntrinsicWidth() / 2);
		// Uses reflection through Utils.setFieldValue to set the bar's field named
		// mOnlyIndeterminate to false.
		Utils.setFieldValue(mPlaySeekBar, "mOnlyIndeterminate", new Boolean(
				false));
		mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		return mPlaySeekBar;
	}
	
	/**
	 * Removing the pending message before posting keeps at most one DEALVIEW in the queue, so each
	 * call restarts the full delay. With no Handler, nothing happens.
	 */
	private void resetMessage(int msg, long delayTime) {
		if (mHandler != null) {
			mHandler.removeMessages(msg);
			mHandler.sendEmptyMessageDelayed(msg, delayTime);
		}
	}
	
	/**
	 * Syncs the volume bar to the current STREAM_MUSIC volume, but only while this view is
	 * visible. For example, 10 of 15 steps sets progress 666.
	 */
	public void updateAudio(){
		if(this.getVisibility()==View.VISIBLE){
		int currVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mLuminanceSeekbar.setProgress(currVolume * 1000 /maxVolume);
		}
	}

   

}
