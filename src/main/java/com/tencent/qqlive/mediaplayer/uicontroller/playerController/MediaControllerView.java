/*
 * Builds and drives a video player control overlay as a FrameLayout. It holds a bottom bar
 * (play/pause, seek bar, times, definition, episode, full screen), a top title bar, an optional
 * banner, an optional capture button, slide-in side panels (definitions, episodes, "more"), and
 * centered seek and volume indicators. Player actions go out through the UIControllerListener,
 * while the view keeps its own UI state in mVideoState, mIsShowController and mFixController. A
 * main-thread Handler runs delayed messages that hide the bars or close panels after 5000 ms.
 * Callers construct the view, call startInit when a video is ready, call playTimer to start the
 * once-per-second progress poll, and call stopTimer to cancel it and unregister the volume
 * receiver.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.playerController;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils.TruncateAt;
import android.util.FloatMath;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotia.readerkids.VideoPlayer;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.BatteryView;
import com.tencent.qqlive.mediaplayer.uicontroller.DefnInfoUI;
import com.tencent.qqlive.mediaplayer.uicontroller.DigitalClock;
import com.tencent.qqlive.mediaplayer.uicontroller.Download;
import com.tencent.qqlive.mediaplayer.uicontroller.DownloadObserver;
import com.tencent.qqlive.mediaplayer.uicontroller.HttpDownload;
import com.tencent.qqlive.mediaplayer.uicontroller.TencentVideo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIController;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.UIconfig;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils.DIRECTORY;
import com.tencent.qqlive.mediaplayer.uicontroller.apiInner.IMediaControllerView;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pi.android.FileSystem;

public class MediaControllerView extends FrameLayout implements
		IMediaControllerView {
	/**
	 * Tag passed as the first argument to every LogUtil.printTag call in this class.
	 */
	private final static String FILENAME = "MediaControllerView";
	protected static final String TIME_FORMAT_WITH_HOUR = "%d:%02d:%02d";

	/**
	 * Each field is padded to at least two digits but can grow. For example, 125 minutes and 5
	 * seconds format as "125:05". The UPDATETIMER case depends on this when it checks the string
	 * length.
	 */
	protected static final String TIME_FORMAT_WITHOUT_HOUR = "%02d:%02d";


	/**
	 * Message codes handled by mHandler. HIDE_CONTROLLER is usually queued through resetMessage
	 * with a 5000 ms delay, so each new request replaces the pending one.
	 */
	private static final int HIDE_CONTROLLER = 1;

	private static final int PLAY_EVENT = 2;

	/**
	 * Posted by the timer task and by seek-bar drags so that mMin, mSec and progress are copied
	 * into the views on the handler's thread.
	 */
	private static final int UPDATETIMER = 3;

	private static final int UPDATAUI = 4;

	/**
	 * HIDE_BANNAR is queued 3000 ms after a tap hides the bars. It is cancelled whenever the bars
	 * or a panel are shown again.
	 */
	private static final int HIDE_BANNAR = 5;

	private static final int UPDATE_BANNAR = 6;

	/**
	 * Public so that any code holding mHandler can post it. arg1 carries the download percent,
	 * which updateBANNARDownload turns into the progress bar value and label.
	 */
	public final static int UPDATEBANNAR_DOWNLOAD = 7;

	/**
	 * DEALVIEW closes any open side panel and shows the bars again. Panel clicks queue it 5000 ms
	 * ahead.
	 */
	private final static int DEALVIEW = 8;

	/**
	 * PRELOAD is posted by the timer task at most once per startInit, when fewer than 3000 ms of
	 * playback remain. It moves the preLoading call onto the handler's thread.
	 */
	private final static int PRELOAD = 9;

	/**
	 * ALLOCDLNA and DEALLOCDLNA are posted by preparedDlna.
	 */
	private static final int ALLOCDLNA = 10;

	private static final int DEALLOCDLNA = 11;

	private static final String TAG = "MediaPlayerMgr";

	/**
	 * Minimum pixel distance from the down point before a scroll counts as a horizontal seek (this
	 * constant) or a vertical volume change (the next one).
	 */
	private static final int HORIZONTAL_MIN_DISTANCE = 10;

	private static final int VERTICAL_MIN_DISTANCE = 10;
	/**
	 * Values for the state field. It is reset to -1 (DISABLE) on every ACTION_UP, and onScroll
	 * sets it to one of the SCROLL values to lock the drag onto one axis.
	 */
	public static final int IDLE = 0;
	public static final int DISABLE = -1;
	public static final int SCROLL_HORIZONTAL = 2;
	public static final int SCROLL_VERTICAL = 3;

	/**
	 * Chooses which banner layout createBannarUI builds. getBannarState sets it to INSTALLED,
	 * DOWNLOADED or NODOWNLOAD. Only the banner click handlers set DOWNLOADING.
	 */
	private BannarState mBannarState = BannarState.NODOWNLOAD;

	/**
	 * Copied from the config in the constructor. When it is false, mBannarLayout is never created,
	 * so every banner access checks this flag first.
	 */
	private boolean mHaveBannar = true;

	private boolean mHaveScreenShot = false;

	/**
	 * Selects the banner title text when the companion package is installed or not downloaded.
	 */
	private Boolean mIsLimit = false;

	/**
	 * True between ALLOCDLNA and DEALLOCDLNA. While set, the banner and the DLNA button stay
	 * hidden and the volume gesture uses a 0–100 scale at half sensitivity.
	 */
	private Boolean mIsDlnaShowing = false;

	/**
	 * PLAY_END is set by stopTimer. The play button reopens from position 0 in that state, and the
	 * seek bar reopens at the dragged position instead of seeking.
	 */
	public static enum VideoState {
		PLAY_START, PLAY_PAUSE, PLAY_IDLE, PLAY_END
	};

	private VideoState mVideoState = VideoState.PLAY_IDLE;
	/**
	 * Tracks whether the bars are meant to be shown, separately from view visibility.
	 * onSingleTapUp reads it to decide between hide and show.
	 */
	private boolean mIsShowController = true;

	private LinearLayout mControllerLayout;

	private LinearLayout mPowerLayout;

	private Context mContext;
	private UIControllerListener mPlayListener;
	private ImageView mStartPauseButton;

	private ImageView mNextButton;

	private BatteryView mPower;

	private Timer mTimer;
	private TextView mTimeView;
	private SeekBar mPlaySeekBar;
	private TextView mCurrentPlayTime;
	private TextView mCurrentPlayTimeBefore;
	private TextView mTotleTime;
	private TextView mDefination;
	private TextView mDanmu;
	private LinearLayout mBannarLayout;
	private BannarState mLastState;
	private ProgressBar mProgressBar;
	private TextView mProgressTextView;
	private TextView mBannarImage;
	private TextView mBannarText;
	private LinearLayout mDefnLayout;
	private LinearLayout mEspiLayout;
	private LinearLayout mTitleLayout;
	private LinearLayout mScreenShotLayout;
	private ImageView mDlna;
	private ImageView mMore;
	private TextView mProgeressView;
	private ImageView gesture;
	private LinearLayout mGesturePlayLayout;
	private LinearLayout mVoiceLayout;
	private ImageView dragTime;
	private TextView mTitle;
	private TextView mEpisode;
	private LinearLayout mShowMoreLayout;
	private ImageView mScreenShotBtn;
	private ImageView mFullScreen;
	private ImageView mBack;
	private GridView mEspiGridView;
	/**
	 * Fed from onTouchEvent. Its GestureListener turns scrolls into volume or seek changes and
	 * taps into show/hide.
	 */
	private GestureDetector mGestureDetector;
	private AudioManager mAudioManager;
	/**
	 * Maximum for the volume gesture: the STREAM_MUSIC maximum, or 100 while DLNA is active.
	 */
	private int mMaxVolume;
	/**
	 * STREAM_MUSIC volume captured at ACTION_DOWN. The vertical drag adds its offset to this
	 * value, so volume changes relative to where the finger started.
	 */
	private int mDownVolume;
	/**
	 * View size stored by onSizeChanged. Gesture math divides by these values, and showMore and
	 * dealTitleView compare width against window widths.
	 */
	private int width;
	private int height;
	private MyVolumeReceiver mVolumeReceiver;
	/**
	 * Finger spacing at the previous pinch step and at the current one. scaleRate accumulates
	 * their difference and stays between 1 and 3.
	 */
	private float oldDist;
	private float newDist;
	private float scaleRate = 1.0f;
	private boolean mScale = false;
	private int mAxis = 0;
	/**
	 * True while a side panel is open. A single tap then closes the panel through dealview instead
	 * of toggling the bars.
	 */
	private boolean mFixController = false;
	/**
	 * Danmu toggle state flipped by mDanmuListener. preparedDanmu uses it to restart danmu once
	 * data is available.
	 */
	private boolean mIsBullet = false;
	private boolean mIsHaveDanmu = false;

	/**
	 * Attached to the bars and panels so that taps on them restart the 5000 ms DEALVIEW countdown.
	 * Those taps are consumed by the child and never reach this view's gesture handling.
	 */
	View.OnClickListener mLisTodo = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			resetMessage(DEALVIEW, 5000);
		}
	};

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the view. Every message below runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case HIDE_CONTROLLER:
					// Hiding happens only while VideoPlayer.isPlaying is set, so a paused video
					// keeps its bars. If a seek-bar drag set touch, the flag is cleared and the
					// hide is pushed back by another 5000 ms instead.
					if (VideoPlayer.isPlaying) {
						if (!touch) {
							Log.e("info4", "mIsSeekingmIsSeekingmIsSeekingmIsSeeking : " + mIsSeeking);
							hideController();
						} else if (touch) {
							touch = false;
							resetMessage(HIDE_CONTROLLER, 5000);
						}
					}

					break;

				case DEALVIEW:
					dealview();
					break;

				case UPDATETIMER:
					mCurrentPlayTime.setText(String.format(
							TIME_FORMAT_WITHOUT_HOUR, mMin, mSec));
					String time = null;
					time = String
							.format(TIME_FORMAT_WITHOUT_HOUR, mMin, mSec);
					// With "%02d:%02d", minutes of 1000 or more make the string longer than 6
					// characters. For example, mMin 1000 and mSec 5 give "1000:05", which has 7
					// characters. That case, or PLAY_END, resets the left label and the seek bar
					// to zero. The right-hand label above has already been written either way.
					if (time.length() > 6 || mVideoState == VideoState.PLAY_END) {
						mCurrentPlayTimeBefore.setText("00:00");
						mPlaySeekBar.setProgress(0);
					} else {
						mCurrentPlayTimeBefore.setText(String.format(
								TIME_FORMAT_WITHOUT_HOUR, mMin, mSec));
						mPlaySeekBar.setProgress(progress);
					}
					break;
				case UPDATAUI:
					updateUI();
					break;
				case HIDE_BANNAR:
					hideBannar();
					break;
				case UPDATE_BANNAR:
					updateBANNAR();
					break;
				case UPDATEBANNAR_DOWNLOAD:
					updateBANNARDownload(msg.arg1);
					break;
				case PRELOAD:
					mPlayListener.preLoading();
					break;
				// Switching the maximum to 100 makes the vertical volume gesture work in percent
				// while DLNA output is active.
				case ALLOCDLNA:
					mIsDlnaShowing = true;
					mMaxVolume = 100;
					if (mHaveBannar) {
						mBannarLayout.setVisibility(View.GONE);
					}
					mDlna.setVisibility(View.GONE);
					break;
				case DEALLOCDLNA:
					mIsDlnaShowing = false;
					// Restores the device stream maximum so local volume drags map onto real
					// volume steps again.
					mMaxVolume = mAudioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
					if (mHaveBannar) {
						mBannarLayout.setVisibility(View.VISIBLE);
					}
					mDlna.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};

	};

	private Animation mFadeOutAnim;

	private Animation mFadeInAnim;

	/**
	 * Static flag set when a seek-bar drag starts. It is cleared when the drag ends or by the next
	 * HIDE_CONTROLLER message, which postpones hiding once.
	 */
	public static boolean touch = false;

	/**
	 * Static flag that is true while the seek bar thumb is held. The timer task skips its update
	 * while set, so the poll does not overwrite the dragged position.
	 */
	public static boolean mIsSeeking = false;

	/**
	 * Field initializers such as mHandler and the listener fields run before this body, so they
	 * already exist here. mConfig and the banner state must be set before the create* calls
	 * because those calls read them. The seek bar stays disabled until startInit enables it. The
	 * gesture indicators are added last so they draw above the bars.
	 */
	public MediaControllerView(Context context,
			UIControllerListener listener, Boolean isLimit) {
		super(context);
		mContext = context;
		mPlayListener = listener;
		mConfig = UIconfig.mCurrentConfig;
		mHaveBannar = mConfig.mHaveBannar;
		mHaveScreenShot = mConfig.mHaveScreenShot;
		mIsLimit = isLimit;
		getBannarState();
		createControllerUI();
		if (mPlaySeekBar != null) {
			mPlaySeekBar.setEnabled(false);
		}

		createTitleUI();
		if (mHaveBannar) {
			createBannarUI();
		}
		if (mHaveScreenShot) {
			createCaptureUI();
		}
		// mIsfullScreen starts from the orientation at construction. Danmu start requests are
		// gated on it.
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mIsfullScreen = false;
		} else {
			mIsfullScreen = true;
		}
		mGestureDetector = new GestureDetector(context, new GestureListener());
		mAudioManager = (AudioManager) context
				.getSystemService(Service.AUDIO_SERVICE);

		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		VoiceGestureUI();
		ProgressUI();
		mChangeState = 0;
		// An empty click listener still makes the view clickable. super.onTouchEvent then returns
		// true for ACTION_DOWN, so the view keeps receiving the MOVE and UP events that gestures
		// and seek commits need.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	/**
	 * Rebuilds the bars after updateUI has removed them. It marks them shown and, if the new bar
	 * is visible, replaces any pending hide messages with a fresh 5000 ms HIDE_CONTROLLER.
	 */
	private void createUI() {
		createControllerUI();
		createTitleUI();
		mIsShowController = true;
		if (mHaveBannar) {
			createBannarUI();
		}
		if (mHaveScreenShot) {
			createCaptureUI();
		}
		if (mControllerLayout.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(HIDE_CONTROLLER);
			mHandler.removeMessages(HIDE_BANNAR);
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5000);
		} else {
			if (mHaveBannar) {
				mHandler.removeMessages(HIDE_BANNAR);
			}
		}
	}

	/**
	 * Builds a 79×60 dp capture button at the right edge. Its click shows a toast and asks the
	 * listener to capture into a fixed directory and file name. In portrait the button is hidden
	 * and its listener removed.
	 */
	private void createCaptureUI() {

		mScreenShotLayout = new LinearLayout(mContext);
		mScreenShotLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		mScreenShotBtn = new ImageView(mContext);

		mScreenShotBtn.setImageDrawable(Utils.DRAWABLEFROMASSETS(
				"screen_shot.png", Utils.DIRECTORY.CONTROLLERBASE, mContext,
				Utils.sDensity / 2));
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (79 * Utils.sDensity), (int) (60 * Utils.sDensity));
		mScreenShotBtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast toast = Toast.makeText(mContext.getApplicationContext(),
						"正在截图", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mPlayListener.CaptureImage("/sdcard/tencent/capture/aaa",
						"sssss.png");
			}
		});
		mScreenShotLayout.addView(mScreenShotBtn, params);
		addView(mScreenShotLayout);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mScreenShotLayout.setVisibility(View.GONE);
			mScreenShotBtn.setOnClickListener(null);
		}
	}


	/**
	 * Lays out the top bar from left to right: back, title (weight 0.5), danmu toggle, DLNA,
	 * "more", then battery and clock. The bar is pinned to the top at the controller height, and
	 * dealTitleView(true) then applies orientation rules and the slide-in.
	 */
	private void createTitleUI() {
		mTitleLayout = new LinearLayout(mContext);
		mTitleLayout.setGravity(Gravity.TOP);
		mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTitleLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON,
				mContext, Utils.sDensity / 2));
		mTitleLayout.setOnClickListener(mLisTodo);
		mBack = new ImageView(mContext);
		final int leftMarginBack = (int) (16 * Utils.sDensity);
		mBack.setPadding(leftMarginBack, 0, 0, 0);
		mBack.setImageDrawable(setbg("ic_back_bg_player.png",
				"ic_back_bg_player_s.png", Utils.DIRECTORY.COMMON));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mBack.setScaleType(ImageView.ScaleType.CENTER);
		mTitleLayout.addView(mBack, lp);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(mBackListener);
		mTitle = new TextView(mContext);
		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getmTitle() != null) {
			mTitle.setText(mPlayListener.getVideoInfoUI().getmTitle());
		} else {
			mTitle.setText("");
		}

		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		}
		mTitle.setTextColor(Color.WHITE);
		mTitle.setSingleLine(true);
		mTitle.setEllipsize(TruncateAt.END);
		mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
		mTitle.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetMessage(HIDE_CONTROLLER, 5000);
			}
		});
		mTitleLayout.addView(mTitle, lp1);
		mDanmu = new TextView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.leftMargin = (int) (12 * Utils.sDensity);
		lp2.rightMargin = (int) (12 * Utils.sDensity);
		lp2.gravity = Gravity.CENTER;
		mDanmu.setGravity(Gravity.CENTER);
		mDanmu.setText("弹幕");
		mDanmu.setBackgroundDrawable(Utils
				.DRAWABLEFROMASSETS("bullet_off.png", Utils.DIRECTORY.COMMON,
						mContext, 4 * Utils.sDensity / 5));
		mDanmu.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		mDanmu.setTextColor(Color.WHITE);
		mIsBullet = false;
		mTitleLayout.addView(mDanmu, lp2);
		mDanmu.setOnClickListener(mDanmuListener);

		// The danmu toggle stays hidden only when both the config and the runtime flag from
		// preparedDanmu say there is no danmu.
		if (mConfig != null && !mConfig.mHaveDanmu && !mIsHaveDanmu) {
			mDanmu.setVisibility(View.GONE);
		}


		int leftMargin = (int) (12 * Utils.sDensity);
		int rightMargin = (int) (12 * Utils.sDensity);
		mDlna = new ImageView(mContext);
		mDlna.setScaleType(ImageView.ScaleType.CENTER);
		mDlna.setImageDrawable(setbgWithScale("icon_tv_small.png",
				"icon_tv_small.png", Utils.DIRECTORY.CONTROLLERBASE,
				2.0f / 3.0f, 2.0f / 3.0f));
		mDlna.setPadding(leftMargin, 0, rightMargin, 0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mTitleLayout.addView(mDlna, lp3);

		mDlna.setOnClickListener(mDlnaListener);
		if (!mConfig.mHaveDlna) {
			mDlna.setVisibility(View.GONE);
		}
		// Final DLNA visibility: hidden while DLNA is active or when the config lacks DLNA,
		// visible otherwise.
		if (mIsDlnaShowing || (mConfig != null && !mConfig.mHaveDlna)) {
			mDlna.setVisibility(View.GONE);
		} else {
			mDlna.setVisibility(View.VISIBLE);
		}

		mMore = new ImageView(mContext);
		mMore.setScaleType(ImageView.ScaleType.CENTER);
		mMore.setImageDrawable(setbgWithScale("player_morebt_normal.png",
				"player_morebt_hover.png", Utils.DIRECTORY.COMMON, 2.0f / 3.0f,
				2.0f / 3.0f));
		mMore.setPadding(leftMargin, 0, rightMargin, 0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// onSizeChanged later sets this button's visibility from the view height, replacing what
		// is set here.
		if (mConfig != null && !mConfig.mHaveShowMore) {
			mMore.setVisibility(View.GONE);
		}
		mTitleLayout.addView(mMore, lp4);
		mMore.setOnClickListener(mShowMoreListener);

		// A vertical stack of battery icon and clock, each weighted 0.5, placed at the right end
		// of the title bar.
		mPowerLayout = new LinearLayout(mContext);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.setOrientation(LinearLayout.VERTICAL);

		mPower = new BatteryView(mContext);
		mPower.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		mPowerLayout.setGravity(Gravity.CENTER);
		mPowerLayout.addView(mPower, lp5);

		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
		DigitalClock mClock = new DigitalClock(mContext);
		mClock.setGravity(Gravity.CENTER);
		mClock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		mClock.setTextColor(Color.rgb(179, 179, 179));
		mPowerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetMessage(HIDE_CONTROLLER, 5000);
			}
		});
		mPowerLayout.addView(mClock, lp6);
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp7.leftMargin = (int) (12 * Utils.sDensity);
		lp7.rightMargin = (int) (16 * Utils.sDensity);
		lp7.gravity = Gravity.CENTER;
		mTitleLayout.addView(mPowerLayout, lp7);

		// Uses the same height as the bottom bar: 40 dp in portrait, 52 dp in landscape.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getCurrentHeigth());

		params.gravity = Gravity.TOP;
		addView(mTitleLayout, params);

		Log.e("info4", "!!!!dealTitleView true");
		dealTitleView(true);
	}

	/**
	 * In portrait the title bar stays visible on a transparent background with only the back
	 * button (subject to mHaveBackLiteBtn). In landscape, showing slides it down from −110 px over
	 * 100 ms. Hiding first narrows the root window if it is at full width, then slides the bar up.
	 * The bar becomes GONE as soon as that animation starts.
	 */
	private void dealTitleView(boolean mIsShow) {
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mTitleLayout.setVisibility(View.VISIBLE);
			if (mConfig != null && !mConfig.mHaveBackLiteBtn) {
				mBack.setVisibility(View.INVISIBLE);
				mBack.setOnClickListener(null);
			} else {
				mBack.setVisibility(View.VISIBLE);
			}
			mTitle.setVisibility(View.INVISIBLE);
			mDanmu.setVisibility(View.GONE);
			mPowerLayout.setVisibility(View.GONE);
			mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
		} else {
			mTitleLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"ic_player_controller_bg_new.9.png",
					Utils.DIRECTORY.COMMON, mContext, Utils.sDensity / 2));

			if (mIsShow) {
				Log.e("info4", "***dealTitleView true");
				// ABSOLUTE units are pixels, so the bar moves from 110 px above its place to 0,
				// regardless of density.
				mFadeInAnim = new TranslateAnimation(
						Animation.ABSOLUTE,
						0f,
						Animation.ABSOLUTE,
						0f,
						Animation.ABSOLUTE,
						-110f,
						Animation.ABSOLUTE, 0f);
				mFadeInAnim.reset();
				mFadeInAnim
						.setDuration((long) (100));

				mTitleLayout.setVisibility(View.VISIBLE);
				mTitleLayout.setAnimation(mFadeInAnim);
				if (mConfig != null && !mConfig.mHaveBackBtn) {
					mBack.setVisibility(View.INVISIBLE);
					mBack.setOnClickListener(null);
				} else {
					mBack.setVisibility(View.VISIBLE);
				}
				mTitle.setVisibility(View.VISIBLE);
				if (mConfig != null && !mConfig.mHaveDanmu && !mIsHaveDanmu) {
					mDanmu.setVisibility(View.GONE);
				} else {
					mDanmu.setVisibility(View.VISIBLE);
				}

				if (mConfig != null && !mConfig.mHaveShowMore) {
					mMore.setOnClickListener(null);
				}
				mPowerLayout.setVisibility(View.VISIBLE);

				mFadeInAnim.startNow();
			} else {
				// Matches the widened state that showMore sets. It restores the background layout
				// and a window width of Utils.sHeight − 1, and mirrors both sizes into
				// VideoPlayer.curWidth and curHeight.
				if (width == VideoPlayer.fullWidth) {
					VideoPlayer.backgroundLayout.setVisibility(View.VISIBLE);
					WindowManager wm = (WindowManager) getContext()
							.getApplicationContext().getSystemService(
									Context.WINDOW_SERVICE);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
					lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					lp.format = PixelFormat.RGBA_8888;
					lp.gravity = Gravity.LEFT;
					lp.width = Utils.sHeight - 1;
					lp.height = WindowManager.LayoutParams.MATCH_PARENT;
					VideoPlayer.curHeight = lp.height;
					VideoPlayer.curWidth = lp.width;
					wm.updateViewLayout(VideoPlayer.rootLayout, lp);
				}
				Log.e("info4", "***dealTitleView false");
				mFadeOutAnim = new TranslateAnimation(
						Animation.ABSOLUTE,
						0f,
						Animation.ABSOLUTE,
						0f,
						Animation.ABSOLUTE,
						0f,
						Animation.ABSOLUTE,
						-110f);
				mFadeOutAnim.reset();
				mFadeOutAnim.setDuration((long) (100));
				mFadeOutAnim
						.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation arg0) {

							}

							@Override
							public void onAnimationRepeat(Animation arg0) {

							}

							@Override
							public void onAnimationStart(Animation arg0) {
								mTitleLayout.setVisibility(View.GONE);
							}
						});
				mTitleLayout.setAnimation(mFadeOutAnim);
				mFadeOutAnim.startNow();
			}
		}
	}

	/**
	 * StateListDrawable uses the first entry whose state set matches, so pressed and focused
	 * entries must come before the enabled-only and empty fallbacks. The asset scale is density ×
	 * 0.4 in portrait and × 0.45 in landscape. For example, density 3 gives 1.2 and 1.35.
	 */
	public StateListDrawable setbg(String mNormalName, String mSelectName,
			DIRECTORY dir) {
		StateListDrawable bg = new StateListDrawable();
		float scale;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			scale = Utils.sDensity * 2 / 5;
		} else {
			scale = Utils.sDensity * 9 / 20;
		}
		Drawable normal = Utils.DRAWABLEFROMASSETS(mNormalName, dir, mContext,
				scale);
		Drawable selected = Utils.DRAWABLEFROMASSETS(mSelectName, dir,
				mContext, scale);
		Drawable pressed = Utils.DRAWABLEFROMASSETS(mSelectName, dir, mContext,
				scale);
		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, selected);
		bg.addState(View.ENABLED_STATE_SET, normal);
		bg.addState(View.FOCUSED_STATE_SET, selected);
		bg.addState(View.EMPTY_STATE_SET, normal);
		return bg;
	}

	/**
	 * Same state order as setbg, but the caller gives the per-orientation multipliers. For
	 * example, 2/3 at density 3 gives a scale of 2.
	 */
	public StateListDrawable setbgWithScale(String mNormalName,
			String mSelectName, DIRECTORY dir, float scaleP, float scaleL) {
		StateListDrawable bg = new StateListDrawable();
		float scale;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			scale = Utils.sDensity * scaleP;
		} else {
			scale = Utils.sDensity * scaleL;
		}
		Drawable normal = Utils.DRAWABLEFROMASSETS(mNormalName, dir, mContext,
				scale);
		Drawable selected = Utils.DRAWABLEFROMASSETS(mSelectName, dir,
				mContext, scale);
		Drawable pressed = Utils.DRAWABLEFROMASSETS(mSelectName, dir, mContext,
				scale);
		bg.addState(View.PRESSED_ENABLED_STATE_SET, pressed);
		bg.addState(View.ENABLED_FOCUSED_STATE_SET, selected);
		bg.addState(View.ENABLED_STATE_SET, normal);
		bg.addState(View.FOCUSED_STATE_SET, selected);
		bg.addState(View.EMPTY_STATE_SET, normal);
		return bg;
	}

	/**
	 * Lays out the bottom bar from left to right: play/pause, next, left time label, seek bar
	 * (weight 1), right time label, total time, definition, full screen, episode. The bar is
	 * pinned to the bottom at the controller height. Labels and icons depend on orientation and on
	 * the listener's video info.
	 */
	private void createControllerUI() {
		mControllerLayout = new LinearLayout(mContext);
		mControllerLayout.setGravity(Gravity.BOTTOM);
		mControllerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mControllerLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON,
				mContext, Utils.sDensity / 2));

		mControllerLayout.setOnClickListener(mLisTodo);

		mStartPauseButton = new ImageView(mContext);
		// The icon follows mVideoState, so bars rebuilt by updateUI keep the current play or pause
		// icon.
		if (mVideoState == VideoState.PLAY_START) {
			mStartPauseButton.setImageDrawable(setbg("control_icon_pause_n.png",
					"control_icon_pause_s.png", DIRECTORY.CONTROLLERBASE));
		} else {
			mStartPauseButton.setImageDrawable(setbg("control_icon_play_n.png",
					"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
		}

		int leftMargin;
		int rightMargin;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			leftMargin = (int) (18 * Utils.sDensity);
			rightMargin = (int) (14 * Utils.sDensity);
		} else {
			leftMargin = (int) (22.5 * Utils.sDensity);
			rightMargin = (int) (18 * Utils.sDensity);
		}
		mStartPauseButton.setPadding(leftMargin, 0, rightMargin, 0);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mStartPauseButton.setScaleType(ImageView.ScaleType.CENTER);
		mControllerLayout.addView(mStartPauseButton, lp);
		mStartPauseButton.setOnClickListener(new android.widget.Button.OnClickListener() {

			@Override
			public void onClick(View v) {

				// From PLAY_END, the click reopens from position 0 and returns to PLAY_IDLE
				// without restarting the hide timer. From IDLE or PAUSE it starts playback. From
				// START it pauses. The last two update VideoPlayer.isPlaying, which
				// HIDE_CONTROLLER and startInit read.
				if (mVideoState == VideoState.PLAY_END) {
					mPlayListener.reOpen(0, null, null,null);
					mVideoState = VideoState.PLAY_IDLE;
				} else {
					if (mVideoState == VideoState.PLAY_IDLE
							|| mVideoState == VideoState.PLAY_PAUSE) {
						mPlayListener.startPlayOnClick(true);
						mVideoState = VideoState.PLAY_START;
						VideoPlayer.isPlaying = true;
						mStartPauseButton.setImageDrawable(setbg(
								"control_icon_pause_n.png",
								"control_icon_pause_s.png",
								DIRECTORY.CONTROLLERBASE));
					} else {
						mPlayListener.startPlayOnClick(false);
						mVideoState = VideoState.PLAY_PAUSE;
						VideoPlayer.isPlaying = false;
						mStartPauseButton.setImageDrawable(setbg(
								"control_icon_play_n.png",
								"control_icon_play_s.png",
								DIRECTORY.CONTROLLERBASE));
					}
					resetMessage(HIDE_CONTROLLER, 5000);
				}
			}
		});

		mNextButton = new ImageView(mContext);
		mNextButton.setImageDrawable(setbgWithScale("control_icon_next_n.png",
				"control_icon_next_s.png", DIRECTORY.CONTROLLERBASE, 0.5f,
				0.5f));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mNextButton.setScaleType(ImageView.ScaleType.CENTER);
		mNextButton.setPadding(leftMargin, 0, rightMargin, 0);
		mControllerLayout.addView(mNextButton, lp1);
		// The next button only closes panels and reshows the bars. dealview also decides whether
		// this button is visible.
		mNextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mPlayListener != null) {
					dealview();
				}
			}
		});
		if (mConfig != null && !mConfig.mHaveEspi
				|| Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT
				|| mPlayListener == null
				|| mPlayListener.getEpisodeInfo() != null) {
		}
		// Created hidden. dealview shows it in landscape when the config enables episodes and the
		// listener has episode info.
		mNextButton.setVisibility(View.GONE);


		// Left position label, hidden in portrait. The right label at mCurrentPlayTime is hidden
		// in landscape, so each orientation shows one of the two.
		mCurrentPlayTimeBefore = new TextView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCurrentPlayTimeBefore.setGravity(Gravity.CENTER);
		mCurrentPlayTimeBefore.setText("00:00");
		mCurrentPlayTimeBefore.setTextColor(Color.rgb(255, 255, 255));
		leftMargin = (int) (10 * Utils.sDensity);
		rightMargin = (int) (10 * Utils.sDensity);
		mCurrentPlayTimeBefore.setPadding(leftMargin, 0, rightMargin, 0);
		lp2.rightMargin = (int) (10 * Utils.sDensity);
		mControllerLayout.addView(mCurrentPlayTimeBefore, lp2);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mCurrentPlayTimeBefore.setVisibility(View.GONE);
		}
		mCurrentPlayTimeBefore
				.setOnClickListener(new android.widget.Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetMessage(HIDE_CONTROLLER, 5000);
					}
				});

		LinearLayout lseek = new LinearLayout(mContext);
		lseek.setGravity(Gravity.CENTER);
		lseek.setOrientation(LinearLayout.HORIZONTAL);
		mPlaySeekBar = new SeekBar(mContext);
		leftMargin = (int) (10 * Utils.sDensity);
		rightMargin = (int) (10 * Utils.sDensity);
		mPlaySeekBar.setPadding(leftMargin, 0, rightMargin, 0);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		mPlaySeekBar.setMinimumHeight((int) (3 * Utils.sDensity));
		mPlaySeekBar.setIndeterminate(false);
		// Swaps each layer of the default progress drawable by its id. Background and secondary
		// progress use the same asset, and progress wraps its asset in a ClipDrawable that reveals
		// it from the left. Copying the old layer's level keeps the current fill when the drawable
		// is replaced.
		LayerDrawable progressDrawable = (LayerDrawable) mPlaySeekBar
				.getProgressDrawable();
		Drawable[] outDrawables = new Drawable[progressDrawable
				.getNumberOfLayers()];
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			switch (progressDrawable.getId(i)) {
			case android.R.id.background:
				outDrawables[i] = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, mContext, 3 * Utils.sDensity
								/ 2);
				break;
			case android.R.id.progress:
				Drawable oidDrawable = progressDrawable.getDrawable(i);
				Drawable drawable = Utils.DRAWABLEFROMASSETS(
						"progress_bg04.9.png", Utils.DIRECTORY.CONTROLLERBASE,
						mContext, 3 * Utils.sDensity / 2);
				ClipDrawable proDrawable = new ClipDrawable(drawable,
						Gravity.LEFT, ClipDrawable.HORIZONTAL);
				proDrawable.setLevel(oidDrawable.getLevel());
				outDrawables[i] = proDrawable;
				break;
			case android.R.id.secondaryProgress:
				outDrawables[i] = Utils.DRAWABLEFROMASSETS(
						"setting_bright_seekbar_background_1.9.png",
						Utils.DIRECTORY.COMMON, mContext, 3 * Utils.sDensity
								/ 2);
				break;
			default:
				break;
			}
		}

		LayerDrawable progressDrawable1 = new LayerDrawable(outDrawables);
		mPlaySeekBar.setProgressDrawable(progressDrawable1);
		mPlaySeekBar.setFocusable(true);
		float scale;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			scale = Utils.sDensity * 9 / 20;
		} else {
			scale = Utils.sDensity / 2;
		}
		Drawable seekfocus = Utils.DRAWABLEFROMASSETS(
				"progress_button.png",
				Utils.DIRECTORY.CONTROLLERBASE, mContext, scale);
		mPlaySeekBar.setThumb(seekfocus);
		// A maximum of 1000 makes progress count tenths of a percent. For example, position 30,000
		// ms of 120,000 ms gives 250.
		mPlaySeekBar.setMax(1000);
		// An offset of half the thumb width keeps the thumb centered on the track ends.
		mPlaySeekBar.setThumbOffset(seekfocus.getIntrinsicWidth() / 2);
		// Calls setEnableRoundCorner(false) by reflection only when the runtime SeekBar class
		// exposes such a public method. Every lookup or invoke failure is ignored and the bar
		// keeps its default look.
		try {
	         Method method = mPlaySeekBar.getClass().getMethod("setEnableRoundCorner", boolean.class);
	         method.invoke(mPlaySeekBar, false);
	    } catch (NoSuchMethodException e) {
	    } catch (IllegalArgumentException e) {
	    } catch (IllegalAccessException e) {
	    } catch (InvocationTargetException e) {
	    }
		
		mPlaySeekBar.setSecondaryProgress(0);
		// Sets the ProgressBar field named mOnlyIndeterminate to false through
		// Utils.setFieldValue, so the bar is not held in indeterminate-only mode.
		Utils.setFieldValue(mPlaySeekBar, "mOnlyIndeterminate", false);
		mPlaySeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		lseek.addView(mPlaySeekBar, lp3);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(200,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		mControllerLayout.addView(lseek, lp4);

		mCurrentPlayTime = new TextView(mContext);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mCurrentPlayTime.setGravity(Gravity.CENTER);
		mCurrentPlayTime.setText("00:00");
		mCurrentPlayTime.setTextColor(Color.rgb(255, 255, 255));
		leftMargin = (int) (10 * Utils.sDensity);
		mCurrentPlayTime.setPadding(leftMargin, 0, 0, 0);
		lp5.leftMargin = (int) (10 * Utils.sDensity);

		mCurrentPlayTime
				.setOnClickListener(new android.widget.Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetMessage(HIDE_CONTROLLER, 5000);
					}
				});

		mControllerLayout.addView(mCurrentPlayTime, lp5);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			mCurrentPlayTime.setVisibility(View.GONE);
		}

		mTotleTime = new TextView(mContext);

		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mTotleTime.setGravity(Gravity.CENTER);

		// mLastTotleTime survives updateUI rebuilds, so a rebuilt bar shows the known duration
		// instead of zero. Portrait labels get a "/" prefix.
		if (mLastTotleTime != 0) {
			setTotalTime(mLastTotleTime);
		} else {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
				mTotleTime.setText("00:00");
			} else {
				mTotleTime.setText("/00:00");
			}
		}
		mTotleTime
				.setOnClickListener(new android.widget.Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						resetMessage(HIDE_CONTROLLER, 5000);
					}
				});
		mTotleTime.setTextColor(Color.rgb(136, 136, 136));
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
			lp6.leftMargin = (int) (15 * Utils.sDensity);
		}
		lp6.rightMargin = (int) (15 * Utils.sDensity);
		mControllerLayout.addView(mTotleTime, lp6);

		mFullScreen = new ImageView(mContext);

		mFullScreen.setImageDrawable(setbgWithScale(
				"control_icon_full_screen_n.png",
				"control_icon_full_screen_p.png",
				Utils.DIRECTORY.CONTROLLERBASE, 0.5f, 0.5f));
		leftMargin = (int) (9 * Utils.sDensity);
		rightMargin = (int) (18 * Utils.sDensity);
		mFullScreen.setPadding(leftMargin, 0, rightMargin, 0);
		LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mFullScreen.setScaleType(ImageView.ScaleType.CENTER);

		mFullScreen.setOnClickListener(mFullScreenLis);
		mFullScreen.setVisibility(View.VISIBLE);
		int[][] states = new int[][] { View.PRESSED_ENABLED_STATE_SET,
				View.ENABLED_FOCUSED_STATE_SET,
				View.ENABLED_STATE_SET,
				View.FOCUSED_STATE_SET,
				View.EMPTY_STATE_SET
		};
		// Orange when pressed or focused, white otherwise. The definition and episode labels share
		// this list.
		int[] colors = new int[] { Color.parseColor("#FF7F00"),
				Color.parseColor("#FF7F00"), Color.parseColor("#FFFFFF"),
				Color.parseColor("#FF7F00"), Color.parseColor("#FFFFFF") };
		ColorStateList list = new ColorStateList(states, colors);
		mDefination = new TextView(mContext);
		leftMargin = (int) (18 * Utils.sDensity);
		rightMargin = (int) (15 * Utils.sDensity);
		mDefination.setPadding(leftMargin, 0, rightMargin, 0);

		// Shows the first two characters of the current definition's display name. substring(0, 2)
		// needs the name to have at least two characters.
		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getmCurDefn() != null
				&& mPlayListener.getVideoInfoUI().getmCurDefn().getmDefnShowName() != null) {
			mDefination.setText(mPlayListener.getVideoInfoUI().getmCurDefn()
					.getmDefnShowName().substring(0, 2));
		} else {
			mDefination.setText("高清");
		}

		mDefination.setTextColor(list);
		mDefination.setGravity(Gravity.CENTER);

		mControllerLayout.addView(mDefination, lp7);
		mControllerLayout.addView(mFullScreen, lp7);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mDefination.setVisibility(View.GONE);
		}
		if (mConfig != null && !mConfig.mHaveDefn) {
			mDefination.setVisibility(View.GONE);
		}
		mDefination.setOnClickListener(mDefnClickListener);
		mEpisode  = new TextView(mContext);

		leftMargin = (int) (15 * Utils.sDensity);
		rightMargin = (int) (15 * Utils.sDensity);
		mEpisode.setPadding(leftMargin, 0, rightMargin, 0);
		LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getVideoItemType() != null) {
			mEpisode.setText(mPlayListener.getVideoInfoUI()
					.getVideoItemType());
		} else {
			mEpisode.setText("剧集");
		}

		mEpisode.setSingleLine(true);
		mEpisode.setTextColor(list);
		mEpisode.setGravity(Gravity.CENTER);

		// The episode label is hidden when the config disables episodes, when the listener has no
		// episode info, or in portrait (below).
		if (mConfig != null && !mConfig.mHaveEspi) {
			mEpisode.setVisibility(View.GONE);
		} else if (mPlayListener != null && mPlayListener.getEpisodeInfo() == null) {
			mEpisode.setVisibility(View.GONE);
		}

		// Builds the episode panel only if none exists yet. startInit builds one as well.
		if (mEspiLayout == null) {
			if (mPlayListener != null && mPlayListener.getEpisodeInfo() != null) {
				espiListShow(mPlayListener.getEpisodeInfo());
			} else {
				LogUtil.printTag(FILENAME, 0, "DEBUG", TAG,
						"暂时没有剧集信息");
			}
		}
		mControllerLayout.addView(mEpisode, lp9);
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mEpisode.setVisibility(View.GONE);
		}

		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mCurrentPlayTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mCurrentPlayTimeBefore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

			mTotleTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

			mEpisode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mDefination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		} else {
			mCurrentPlayTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mTotleTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			mCurrentPlayTimeBefore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

			mEpisode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			mDefination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		mEpisode.setOnClickListener(mespiClickListener);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getCurrentHeigth());

		params.gravity = Gravity.BOTTOM;
		// Runs before the bar is added so that play type 1 starts with its time labels and seek
		// bar hidden.
		deallive();

		addView(mControllerLayout, params);
	}

	/**
	 * Same effect as the pause branch of the play button, without restarting the hide timer.
	 */
	@Override
	public void pause() {
		mPlayListener.startPlayOnClick(false);
		mVideoState = VideoState.PLAY_PAUSE;
		VideoPlayer.isPlaying = false;
		mStartPauseButton.setImageDrawable(setbg("control_icon_play_n.png",
				"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
	}

	/**
	 * For play type 1 the time labels and seek bar become INVISIBLE, which keeps their space in
	 * the bar. The same type also disables horizontal seek gestures and snaps the seek bar back on
	 * release.
	 */
	public void deallive() {
		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getmPlayType() == 1) {
			if(mCurrentPlayTime!=null&&mTotleTime!=null&&mCurrentPlayTimeBefore!=null&&mPlaySeekBar!=null){
				mCurrentPlayTime.setVisibility(View.INVISIBLE);

				mTotleTime.setVisibility(View.INVISIBLE);

				mCurrentPlayTimeBefore.setVisibility(View.INVISIBLE);

				mPlaySeekBar.setVisibility(View.INVISIBLE);
			}
			
		}
	}

	/**
	 * The bar height in pixels. At density 2 it is 80 px in portrait and 104 px in landscape. Both
	 * bars use it, and the banner uses it as its vertical offset.
	 */
	private int getCurrentHeigth() {
		int mControllerHeight;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mControllerHeight = (int) (40 * Utils.sDensity);
		} else {
			mControllerHeight = (int) (52 * Utils.sDensity);
		}
		return mControllerHeight;
	}

	/**
	 * Events are handled in this order: record volume on down, pinch scaling, then the listener's
	 * chance to consume the event, then the gesture detector, then cleanup and seek commit on up.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mDownVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		// A pinch starts only with multi-touch scaling enabled in the config, when a second
		// pointer goes down. Its starting finger distance becomes the baseline.
		if (mConfig != null && mConfig.mHaveMultiTouchScale
				&& (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN
				&& mAxis == 0) {
			mScale = true;
			oldDist = FloatMath.sqrt((event.getX(0) - event.getX(1))
					* (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
					* (event.getY(0) - event.getY(1)));
		} else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			mScale = false;
		}

		if (mScale
				&& (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {

			newDist = FloatMath.sqrt((event.getX(0) - event.getX(1))
					* (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1))
					* (event.getY(0) - event.getY(1)));

			// The scale grows by 1 for every 100 px change in finger spacing. For example,
			// spreading from 200 px to 260 px adds 0.6. oldDist is updated after each move, so the
			// steps add up, and the result stays between 1 and 3.
			scaleRate = scaleRate + (newDist - oldDist) / 100;

			if (scaleRate < 1) {
				scaleRate = 1;
			} else if (scaleRate > 3) {
				scaleRate = 3;
			}
			int mx = 0, my = 0;
			float distanceX = 0, distanceY = 0;
			if (event.getPointerCount() == 2) {
				// The midpoint of the two fingers is sent with x negated. With any other pointer
				// count the center stays at (0, 0).
				mx = (int) (event.getX(0) + event.getX(1)) / 2;
				my = (int) (event.getY(0) + event.getY(1)) / 2;
				distanceX = event.getX(1);
				distanceY = event.getY(1);

			}
			mPlayListener.setVideoScaleParam(-mx, my, scaleRate);


			oldDist = newDist;
		}

		// If the listener consumes the event, the gesture detector and the up-time cleanup are
		// skipped for that event.
		if (mPlayListener != null && mPlayListener.onTouch(event)) {
			return true;
		}
		mGestureDetector.onTouchEvent(event);

		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			if (mGesturePlayLayout != null) {
				if (mGesturePlayLayout.getVisibility() == View.VISIBLE) {
					mGesturePlayLayout.setVisibility(View.GONE);
				}
			}

			if (mVoiceLayout != null) {
				if (mVoiceLayout.getVisibility() == View.VISIBLE) {
					mVoiceLayout.setVisibility(View.GONE);
				}
			}
			// A horizontal drag is committed only when the finger lifts. mNewPosition then holds
			// the clamped target computed by seekRel.
			if (mPlayListener != null) {
				if (state == SCROLL_HORIZONTAL) {
					mPlayListener.seekPlayOnClick((int) mNewPosition);

				}
			}
			state = -1;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Marks the bars hidden, makes the bottom bar GONE, and slides it down 110 px over 100 ms. The
	 * title bar is then hidden, and in landscape so is the capture button. The banner's bottom
	 * margin moves from base plus bar height down to base.
	 */
	private void hideController() {
		mIsShowController = false;
		mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 110f);

		mFadeOutAnim.reset();

		mFadeOutAnim.setDuration((long) (100));

		mControllerLayout.setVisibility(View.GONE);
		
		mControllerLayout.setAnimation(mFadeOutAnim);
		mFadeOutAnim.startNow();
		dealTitleView(false);

		if (mHaveScreenShot && mScreenShotLayout != null) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
				mScreenShotLayout.setVisibility(View.GONE);
			}
		}
		if (mHaveBannar) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				// Builds new LayoutParams on each animation frame, so the banner moves by real
				// layout changes, not a drawing transform. For example, in landscape at density 2
				// the margin goes from 10 + 104 = 114 px at time 0 down to 10 px at the end.
				Animation slideDown = new Animation() {
					@Override
					public void applyTransformation(float interpolatedTime,
							Transformation t) {
						android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								(int) (115 * Utils.sDensity),
								(int) (38 * Utils.sDensity));
						params.bottomMargin = (int) ((int) (4 * Utils.sDensity)
								+ getCurrentHeigth()
								* (1f - interpolatedTime));
						params.rightMargin = (int) (5 * Utils.sDensity);
						params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						mBannarLayout.setLayoutParams(params);
					}
				};
				slideDown.setDuration((long) (100));
				mBannarLayout.startAnimation(slideDown);
			} else {
				Animation slideDown = new Animation() {
					@Override
					public void applyTransformation(float interpolatedTime,
							Transformation t) {
						android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								(int) (125 * Utils.sDensity),
								(int) (45 * Utils.sDensity));
						params.bottomMargin = (int) ((int) (5 * Utils.sDensity)
								+ getCurrentHeigth()
								* (1f - interpolatedTime));
						params.rightMargin = (int) (15 * Utils.sDensity);
						params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						mBannarLayout.setLayoutParams(params);
					}

				};
				slideDown.setDuration((long) (100));
				mBannarLayout.startAnimation(slideDown);
			}

		}
	}

	/**
	 * The reverse of hideController. It slides the bottom bar up from 110 px, reshows the title
	 * bar and the landscape capture button, and raises the banner from its base margin to base
	 * plus bar height with ease-in-out.
	 */
	private void showController() {

		mIsShowController = true;
		mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				110f, Animation.ABSOLUTE, 0);

		mFadeInAnim.reset();

		mFadeInAnim.setDuration((long) (100));

		mControllerLayout.setVisibility(View.VISIBLE);
		mControllerLayout.setAnimation(mFadeInAnim);

		mFadeInAnim.startNow();
		Log.e("info4", "!!!!dealTitleView true");
		dealTitleView(true);

		if (mHaveScreenShot) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE) {
				mScreenShotLayout.setVisibility(View.VISIBLE);
			}
		}
		if (mHaveBannar) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				Animation slideDown = new Animation() {
					@Override
					public void applyTransformation(float interpolatedTime,
							Transformation t) {
						android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								(int) (115 * Utils.sDensity),
								(int) (38 * Utils.sDensity));
						params.bottomMargin = (int) ((int) (4 * Utils.sDensity)
								+ getCurrentHeigth()
								* interpolatedTime);
						params.rightMargin = (int) (5 * Utils.sDensity);
						params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						mBannarLayout.setLayoutParams(params);
					}
				};
				slideDown.setDuration((long) (100));
				slideDown.setInterpolator(new AccelerateDecelerateInterpolator());
				mBannarLayout.startAnimation(slideDown);

			} else {
				Animation slideDown = new Animation() {
					@Override
					public void applyTransformation(float interpolatedTime,
							Transformation t) {
						android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								(int) (125 * Utils.sDensity),
								(int) (45 * Utils.sDensity));
						params.bottomMargin = (int) ((int) (5 * Utils.sDensity)
								+ getCurrentHeigth()
								* interpolatedTime);
						params.rightMargin = (int) (15 * Utils.sDensity);
						params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
						mBannarLayout.setLayoutParams(params);
					}
				};
				slideDown.setDuration((long) (100));
				slideDown.setInterpolator(new AccelerateDecelerateInterpolator());
				mBannarLayout.startAnimation(slideDown);
			}
		}

	}

	@Override
	public void setListener(UIControllerListener listener) {
		mPlayListener = listener;
	}

	/**
	 * Snapshot of UIconfig.mCurrentConfig taken in the constructor. Later changes to the current
	 * config are not picked up.
	 */
	private UIconfig mConfig;

	/**
	 * Package installed gives INSTALLED. Otherwise an existing APK file at the path from
	 * FileSystem.getProperFile gives DOWNLOADED, and anything else gives NODOWNLOAD. It never
	 * returns DOWNLOADING, so calling it during a download resets that state.
	 */
	private void getBannarState() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo(
					"com.tencent.qqlive", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.printTag(FILENAME, 0, "DEBUG", TAG,
					"not install com.tencent.qqlive!");
		}
		if (packageInfo != null) {
			mBannarState = BannarState.INSTALLED;
		} else {
			File file = pi.android.FileSystem.getProperFile(
					TencentVideo.getApplicationContext(), "download",
					"TencentVideo.apk");
			if (file.exists()) {
				mBannarState = BannarState.DOWNLOADED;
			} else {
				mBannarState = BannarState.NODOWNLOAD;
			}
		}
	}

	public static enum BannarState {
		NODOWNLOAD, DOWNLOADING, DOWNLOADED, INSTALLED
	}

	/**
	 * When downloading, builds a vertical percent label over a 0–100 progress bar. Otherwise it
	 * builds an icon beside two text lines chosen by mBannarState and mIsLimit. The pill-shaped
	 * background uses alpha 242 of 255. Its bottom-right position depends on whether the bars are
	 * shown.
	 */
	@SuppressLint("NewApi")
	private void createBannarUI() {

		mBannarLayout = new LinearLayout(mContext);
		mBannarLayout.setGravity(Gravity.CENTER);
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius((int) (50 * Utils.sDensity));
		gd.setColor(Color.rgb(25, 25, 25));
		gd.setAlpha(242);
		mBannarLayout.setBackgroundDrawable(gd);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 50);
		if (mBannarState == BannarState.DOWNLOADING) {
			mBannarLayout.setOrientation(LinearLayout.VERTICAL);
			mProgressTextView = new TextView(mContext);
			mProgressTextView.setText("下载中 00%");
			if (Build.VERSION.SDK_INT >= 14) {
				mProgressTextView.setAlpha(255);
			}
			mProgressTextView.setAlpha(255);
			mProgressTextView.setTextColor(Color.WHITE);
			mProgressTextView.setGravity(Gravity.CENTER);
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				mProgressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (16 * Utils.sDensity));
			} else {
				mProgressTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (20 * Utils.sDensity));
			}
			mProgressTextView.getPaint().setFakeBoldText(true);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			mBannarLayout.addView(mProgressTextView, lp);

			LinearLayout mProgressLayout = new LinearLayout(mContext);
			mProgressLayout.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.TOP);
			mBannarLayout.addView(mProgressLayout, lp);

			mProgressBar = new ProgressBar(mContext, null,
					android.R.attr.progressBarStyleHorizontal);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 5);
			lp.gravity = Gravity.CENTER;
			lp.leftMargin = (int) (22 * Utils.sDensity);
			lp.rightMargin = (int) (22 * Utils.sDensity);
			mProgressBar.setMinimumHeight(1);
			mProgressBar.setMax(100);
			mProgressBar.setProgress(0);
			LayerDrawable progressDrawable = (LayerDrawable) mProgressBar
					.getProgressDrawable();
			Drawable[] outDrawables = new Drawable[progressDrawable
					.getNumberOfLayers()];
			// Same per-layer swap as the seek bar, using the brightness-progress asset for the
			// fill.
			for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
				switch (progressDrawable.getId(i)) {
				case android.R.id.background:
					outDrawables[i] = Utils.DRAWABLEFROMASSETS(
							"setting_bright_seekbar_background_1.9.png",
							Utils.DIRECTORY.COMMON, mContext, 3 * Utils.sDensity
									/ 2);
					break;
				case android.R.id.progress:
					Drawable oidDrawable = progressDrawable.getDrawable(i);
					Drawable drawable = Utils.DRAWABLEFROMASSETS(
							"setting_bright_seekbar_progress.9.png",
							Utils.DIRECTORY.COMMON, mContext, 3 * Utils.sDensity
									/ 2);
					ClipDrawable proDrawable = new ClipDrawable(drawable,
							Gravity.LEFT, ClipDrawable.HORIZONTAL);
					proDrawable.setLevel(oidDrawable.getLevel());
					outDrawables[i] = proDrawable;
					break;
				case android.R.id.secondaryProgress:
					outDrawables[i] = Utils
							.DRAWABLEFROMASSETS(
									"setting_bright_seekbar_background_1.9.png",
									Utils.DIRECTORY.COMMON, mContext, 3
											* Utils.sDensity / 2);
					break;
				default:
					break;
				}
			}

			LayerDrawable progressDrawable1 = new LayerDrawable(outDrawables);
			mProgressBar.setProgressDrawable(progressDrawable1);
			mProgressLayout.addView(mProgressBar, lp);
		} else {
			mBannarLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout mLayout = new LinearLayout(mContext);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			ImageView mIcon = new ImageView(mContext);
			mBannarText = new TextView(mContext);
			mBannarText.setGravity(Gravity.CENTER);
			mBannarText.setAlpha(255);
			if (Build.VERSION.SDK_INT >= 14) {
				mBannarText.setAlpha(255);
			}
			mBannarText.setTextColor(Color.WHITE);
			float scale;
			LinearLayout.LayoutParams lp1;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				scale = Utils.sDensity / 2;
				lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (16 * Utils.sDensity));
			} else {
				scale = Utils.sDensity * 11 / 20;
				lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						(int) (20 * Utils.sDensity));
			}
			mLayout.addView(mBannarText, lp1);
			mBannarImage = new TextView(mContext);
			mBannarImage.setTextColor(Color.WHITE);
			if (Build.VERSION.SDK_INT >= 14) {
				mBannarImage.setAlpha(255);
			}
			mBannarImage.setAlpha(255);
			mBannarImage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

			mLayout.addView(mBannarImage, lp1);
			Drawable mSrc;
			String mBannarTitle;
			if (mBannarState == BannarState.DOWNLOADED) {
				mSrc = Utils.DRAWABLEFROMASSETS(
						"icon_ok.png", Utils.DIRECTORY.COMMON, mContext,
						scale);
				mBannarTitle = "点击安装";
				mBannarImage.setText("腾讯视频等你");
			} else if (mBannarState == BannarState.INSTALLED) {
				mSrc = Utils.DRAWABLEFROMASSETS(
						"icon_open.png", Utils.DIRECTORY.COMMON, mContext,
						scale);
				if (mIsLimit) {
					mBannarTitle = "看完整版";
				} else {
					mBannarTitle = "更多推荐";
				}
				mBannarImage.setText("打开腾讯视频");
			} else {
				mSrc = Utils.DRAWABLEFROMASSETS("icon_download.png",
						Utils.DIRECTORY.COMMON, mContext, scale);
				if (mIsLimit) {
					mBannarTitle = "看完整版";
				} else {
					mBannarTitle = "更多推荐";
				}
				mBannarImage.setText("下载腾讯视频");
			}
			mBannarText.getPaint().setFakeBoldText(true);
			mBannarText.setText(mBannarTitle);
			mBannarText.setTextColor(Color.rgb(255, 112, 0));
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				mBannarImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				mBannarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			} else {
				mBannarImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				mBannarText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			}
			mIcon.setImageDrawable(mSrc);

			mBannarLayout.addView(mIcon);
			mBannarLayout.addView(mLayout);
		}
		android.widget.FrameLayout.LayoutParams params;
		// The bottom margin matches where the show and hide animations leave the banner, so a
		// rebuilt banner appears in the same place. For example, in portrait at density 2 it is 80
		// + 8 = 88 px with bars shown and 10 px without.
		if (!mIsShowController) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				params = new FrameLayout.LayoutParams(
						(int) (115 * Utils.sDensity), (int) (38 * Utils.sDensity));
				params.rightMargin = (int) (5 * Utils.sDensity);
				params.bottomMargin = (int) (5 * Utils.sDensity);
			} else {
				params = new FrameLayout.LayoutParams(
						(int) (125 * Utils.sDensity), (int) (45 * Utils.sDensity));
				params.bottomMargin = (int) (10 * Utils.sDensity);
				params.rightMargin = (int) (15 * Utils.sDensity);
			}
		} else {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				params = new FrameLayout.LayoutParams(
						(int) (115 * Utils.sDensity), (int) (38 * Utils.sDensity));
				params.bottomMargin = getCurrentHeigth()
						+ (int) (4 * Utils.sDensity);
				params.rightMargin = (int) (5 * Utils.sDensity);
			} else {
				params = new FrameLayout.LayoutParams(
						(int) (125 * Utils.sDensity), (int) (45 * Utils.sDensity));
				params.bottomMargin = getCurrentHeigth()
						+ (int) (5 * Utils.sDensity);
				params.rightMargin = (int) (15 * Utils.sDensity);
			}
		}
		params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mBannarLayout.setOnClickListener(mDownloadOrLauch);

		if (mIsDlnaShowing) {
			mBannarLayout.setVisibility(View.GONE);
		}

		addView(mBannarLayout, params);
	}

	/**
	 * Asks the listener to go full screen and records it, which lets the danmu toggle start danmu.
	 */
	OnClickListener mFullScreenLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mPlayListener != null) {
				mPlayListener.fullScreenOnClick();
				mIsfullScreen = true;
			}
		}
	};

	/**
	 * Ignored while PLAY_IDLE, so nothing opens before playback has begun.
	 */
	OnClickListener mShowMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mVideoState != VideoState.PLAY_IDLE) {
				showMore();
			}
		}
	};

	/**
	 * In portrait the click reports BACK_CLICK. In landscape it clears the full-screen flag,
	 * reports BACK_CLICK_ON_FULLSCREEN and asks the listener to exit full screen.
	 */
	OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				if (mPlayListener != null) {
					mPlayListener.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK);
				}
			} else if (mPlayListener != null) {
				mIsfullScreen = false;
				mPlayListener.UIClickResponse(UIconfig.RESPANSESTATE.BACK_CLICK_ON_FULLSCREEN);
				mPlayListener.exitFullScreen();
			}
		}
	};

	/**
	 * Turning danmu off always asks the listener to stop. Turning it on asks to start only in full
	 * screen. Otherwise only the state is kept, and preparedDanmu starts danmu later. The leading
	 * spaces in the "on" text make room for the "on" background image.
	 */
	OnClickListener mDanmuListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIsBullet) {
				mDanmu.setText("弹幕");
				mDanmu.setTextColor(Color.WHITE);
				mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
						"bullet_off.png", Utils.DIRECTORY.COMMON, mContext,
						4 * Utils.sDensity / 5));
				mIsBullet = false;
				if (mPlayListener != null) {
					mPlayListener.stopDanmu();
				}
			} else {
				mDanmu.setText("     弹幕");
				mDanmu.setTextColor(Color.rgb(255, 112, 0));
				mDanmu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
						"bullet_on.png", Utils.DIRECTORY.COMMON, mContext,
						4 * Utils.sDensity / 5));
				mIsBullet = true;
				if (mPlayListener != null && mIsfullScreen) {
					mPlayListener.startDanmu();
				}
			}
			resetMessage(HIDE_CONTROLLER, 5000);
		}
	};

	private int mChangeState = 0;

	private boolean mIsfullScreen = false;

	/**
	 * Switches the root window width between VideoPlayer.fullWidth and Utils.sHeight − 1, hiding
	 * the background layout when widened. It relies on width from onSizeChanged matching the last
	 * width set. It then sets mFixController and queues HIDE_CONTROLLER.
	 */
	private void showMore() {
		if (width == Utils.sHeight - 1) {
			VideoPlayer.backgroundLayout.setVisibility(View.GONE);
			WindowManager wm = (WindowManager) getContext()
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.format = PixelFormat.RGBA_8888;
			lp.gravity = Gravity.LEFT;
			lp.width = VideoPlayer.fullWidth;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			VideoPlayer.curHeight = lp.height;
			VideoPlayer.curWidth = lp.width;
			wm.updateViewLayout(VideoPlayer.rootLayout, lp);
		} else {
			VideoPlayer.backgroundLayout.setVisibility(View.VISIBLE);
			WindowManager wm = (WindowManager) getContext()
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			lp.format = PixelFormat.RGBA_8888;
			lp.gravity = Gravity.LEFT;
			lp.width = Utils.sHeight - 1;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			VideoPlayer.curHeight = lp.height;
			VideoPlayer.curWidth = lp.width;
			wm.updateViewLayout(VideoPlayer.rootLayout, lp);
		}
		mFixController = true;
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5000);
	}

	/**
	 * The definitions behind the panel items. Each item's view id is its index here, which the
	 * click listener uses for lookup.
	 */
	private List<DefnInfoUI> mDefnInfoUIs;

	/**
	 * Static, so every instance shares the selected definition key.
	 */
	public static String mCurrentDefn;

	/**
	 * Builds the definition panel hidden at the right edge. The panel is 23% of Utils.sHeight
	 * wide, for example 441 px when sHeight is 1920. There is one centered item per definition,
	 * with the current one in orange and a divider between neighbors, so n items get n − 1 lines.
	 * A previously visible panel is hidden before the new one replaces the field.
	 */
	private void defnListShow(final List<DefnInfoUI> mDefnInfo,
			final String mCurDefn) {
		mCurrentDefn = mCurDefn;
		if (mDefnInfo != null) {
			mDefnInfoUIs = mDefnInfo;

			if (mDefnLayout != null) {
				if (mDefnLayout.getVisibility() == View.VISIBLE) {
					mDefnLayout.setVisibility(View.GONE);
					mDefnLayout = null;
				}
			}
			mDefnLayout = new LinearLayout(mContext);
			mDefnLayout.setOnClickListener(mLisTodo);
			mDefnLayout.setGravity(Gravity.CENTER);
			mDefnLayout.setOrientation(LinearLayout.VERTICAL);
			mDefnLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"ic_player_controller_bg_new.9.png",
					Utils.DIRECTORY.COMMON, mContext, Utils.sDensity / 2));
			LinearLayout mLayout = new LinearLayout(mContext);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			for (int count = 0; count < mDefnInfo.size(); count++) {
				TextView mDefnTextView = new TextView(mContext);
				mDefnTextView.setText(mDefnInfo.get(count).getmDefnShowName());
				if (mDefnInfo.get(count).getmDefn().equals(mCurDefn)) {
					mDefnTextView.setTextColor(Color.rgb(255, 112, 0));
				} else {
					mDefnTextView.setTextColor(Color.WHITE);
				}
				mDefnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				mDefnTextView.setGravity(Gravity.CENTER);
				mDefnTextView.setId(count);
				mDefnTextView.setOnClickListener(getRadioButtonListener(count));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						(int) (180 * Utils.sDensity),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = (int) (15 * Utils.sDensity);
				lp.gravity = Gravity.CENTER;
				mLayout.addView(mDefnTextView, lp);
				if (count != mDefnInfo.size() - 1) {
					TextView mTextLine = new TextView(mContext);
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
							(int) (180 * Utils.sDensity),
							(int) (1 * Utils.sDensity));
					lp1.topMargin = (int) (15 * Utils.sDensity);
					mTextLine.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
							"control_line_heng.png",
							Utils.DIRECTORY.CONTROLLERBASE, mContext,
							Utils.sDensity / 2));
					mLayout.addView(mTextLine, lp1);
				}
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mDefnLayout.addView(mLayout, lp);
			android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int) (Utils.sHeight * 0.23),
					FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
			addView(mDefnLayout, params);
			mDefnLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes the panels first. Choosing the current definition does nothing more. Otherwise it
	 * redraws the list and sets mIsChangeDefn, so a following stopTimer skips the end-of-play
	 * reset until startInit clears it. It then saves the total time and reopens at the current
	 * position with the new definition.
	 */
	private View.OnClickListener getRadioButtonListener(final int count) {
		View.OnClickListener radioButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dealview();
				if (!mDefnInfoUIs.get(v.getId()).getmDefn()
						.equals(mCurrentDefn)) {
					mCurrentDefn = mDefnInfoUIs.get(v.getId()).getmDefn();
					Log.e("info4","3333333333333333 : " + mCurrentDefn);
					if(mPlayListener != null && mPlayListener.getVideoInfoUI() != null &&
							mPlayListener.getVideoInfoUI().getmDefnList()!=null){
						upDateDefn(mPlayListener.getVideoInfoUI().getmDefnList(), mDefnInfoUIs
								.get(v.getId()).getmDefn());
					}
					if (mPlayListener != null) {
						mIsChangeDefn = true;
						UIController.totlePlayTime = mPlayListener.getTotlePlayTime();
						mPlayListener.reOpen((int) mPlayListener.getPlayPostion(),
								 null,
								 mDefnInfoUIs
								.get(v.getId()).getmDefn(),null);
					}
				}
			}
		};
		return radioButtonListener;
	}

	/**
	 * Redraws the items inside the existing panel. It also writes the matching DefnInfoUI back to
	 * the video info and updates the bar label to its first two characters. The panel must already
	 * exist from defnListShow.
	 */
	private void upDateDefn(final List<DefnInfoUI> mDefnInfo,
			final String mCurDefn) {
		mDefnLayout.removeAllViews();
		mCurrentDefn = mCurDefn;
		LinearLayout mLayout = new LinearLayout(mContext);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		for (int count = 0; count < mDefnInfo.size(); count++) {
			TextView mDefnTextView = new TextView(mContext);
			mDefnTextView.setText(mDefnInfo.get(count).getmDefnShowName());
			if (mDefnInfo.get(count).getmDefn().equals(mCurDefn)) {
				mDefnTextView.setTextColor(Color.rgb(255, 112, 0));
				mPlayListener.getVideoInfoUI().setmCurDefn(mDefnInfo.get(count));
				mDefination.setText(mDefnInfo.get(count).getmDefnShowName().substring(0, 2));
				Log.e("info4","11111111111111111111");
			} else {
				mDefnTextView.setTextColor(Color.WHITE);
			}
			mDefnTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mDefnTextView.setGravity(Gravity.CENTER);
			mDefnTextView.setId(count);
			mDefnTextView.setOnClickListener(getRadioButtonListener(count));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) (180 * Utils.sDensity),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = (int) (15 * Utils.sDensity);
			lp.gravity = Gravity.CENTER;
			mLayout.addView(mDefnTextView, lp);
			if (count != mDefnInfo.size() - 1) {
				TextView mTextLine = new TextView(mContext);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						(int) (180 * Utils.sDensity),
						(int) (1 * Utils.sDensity));
				lp1.topMargin = (int) (15 * Utils.sDensity);
				mTextLine.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
						"control_line_heng.png",
						Utils.DIRECTORY.CONTROLLERBASE, mContext, Utils.sDensity / 2));
				mLayout.addView(mTextLine, lp1);
			}
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDefnLayout.addView(mLayout, lp);
	}

	/**
	 * Builds a hidden 250 dp panel at the right edge with a three-column grid. Each column is 50
	 * dp wide inside a 180 dp box. The panel is shown by the episode label's click.
	 */
	private void espiListShow(EpisodeInfo episodeInfo) {
		if (episodeInfo != null) {
			mEspiLayout = new LinearLayout(mContext);

			mEspiLayout.setOnClickListener(mLisTodo);

			mEspiLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

			mEspiLayout.setOrientation(LinearLayout.VERTICAL);
			mEspiLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"ic_player_controller_bg_new.9.png",
					Utils.DIRECTORY.COMMON, mContext, Utils.sDensity / 2));

			mEspiGridView = new GridView(mContext);
			mEspiGridView.setAdapter(new EspiAdapter(mContext, episodeInfo));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					(int) (180 * Utils.sDensity),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			mEspiGridView.setNumColumns(3);
			mEspiGridView.setColumnWidth((int) (50 * Utils.sDensity));
			mEspiGridView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			mEspiGridView.setOnItemClickListener(mespiItemClickListener);
			lp.topMargin = (int) (20 * Utils.sDensity);
			mEspiLayout.addView(mEspiGridView, lp);

			android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					(int) (250 * Utils.sDensity),
					FrameLayout.LayoutParams.MATCH_PARENT);

			params.gravity = Gravity.RIGHT;
			addView(mEspiLayout, params);
			mEspiLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared end-of-slide listener. It hides only the first visible panel in the order definition,
	 * episode, "more", so each finished animation closes at most one panel.
	 */
	private Animation.AnimationListener mFadeOutAnimlis = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation arg0) {
			if (mDefnLayout != null && mDefnLayout.getVisibility() == View.VISIBLE) {
				mDefnLayout.setVisibility(View.GONE);
			} else if (mEspiLayout != null && mEspiLayout.getVisibility() == View.VISIBLE) {
				mEspiLayout.setVisibility(View.GONE);
			} else if (mShowMoreLayout.getVisibility() == View.VISIBLE) {
				mShowMoreLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}
	};

	/**
	 * An episode cell click only closes the panels and reshows the bars.
	 */
	AdapterView.OnItemClickListener mespiItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			dealview();
		}
	};

	/**
	 * Ignored while PLAY_IDLE. Otherwise it hides the bars, slides the episode panel in from 300
	 * px, sets mFixController, cancels the bar hide, hides the banner, and queues DEALVIEW in 5000
	 * ms to close the panel automatically.
	 */
	android.widget.Button.OnClickListener mespiClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mVideoState != VideoState.PLAY_IDLE) {
				hideController();

				mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE, 300f,
						Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);

				mFadeInAnim.reset();

				mFadeInAnim.setDuration((long) (100));

				mEspiLayout.setVisibility(View.VISIBLE);
				mEspiLayout.setAnimation(mFadeInAnim);
				mFadeInAnim.startNow();
				mFixController = true;
				hideController();
				mHandler.removeMessages(HIDE_CONTROLLER);
				if (mHaveBannar) {
					mBannarLayout.setVisibility(View.GONE);
					mHandler.removeMessages(HIDE_BANNAR);
				}
				Log.e("info4","@@##mDefnClickListener");
				mHandler.sendEmptyMessageDelayed(DEALVIEW, 5000);
			}

		}
	};

	/**
	 * Slides each visible panel from 300 px (or 0 for "more") to 600 px over 200 ms, and
	 * mFadeOutAnimlis sets it GONE at the end. It then clears mFixController, cancels pending
	 * DEALVIEW and HIDE_CONTROLLER, shows the bars and banner, sets the next button's visibility,
	 * and queues a fresh hide.
	 */
	private void dealview() {
		if (mDefnLayout != null) {
			if (mDefnLayout.getVisibility() == View.VISIBLE) {
				mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE,
						300f, Animation.ABSOLUTE, 600f, Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);

				mFadeOutAnim.reset();

				mFadeOutAnim.setDuration((long) (200));

				mFadeOutAnim.setAnimationListener(mFadeOutAnimlis);

				mDefnLayout.setAnimation(mFadeOutAnim);
				mFadeOutAnim.startNow();


			}
		}
		if (mEspiLayout != null) {
			if (mEspiLayout.getVisibility() == View.VISIBLE) {
				mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE,
						300f, Animation.ABSOLUTE, 600f, Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);

				mFadeOutAnim.reset();

				mFadeOutAnim.setDuration((long) (200));

				mFadeOutAnim.setAnimationListener(mFadeOutAnimlis);

				mEspiLayout.setAnimation(mFadeOutAnim);
				mFadeOutAnim.startNow();

			}
		}
		if (mShowMoreLayout != null) {
			if (mShowMoreLayout.getVisibility() == View.VISIBLE) {
				mFadeOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 600f, Animation.ABSOLUTE, 0f,
						Animation.ABSOLUTE, 0f);

				mFadeOutAnim.reset();

				mFadeOutAnim.setDuration((long) (200));

				mFadeOutAnim.setAnimationListener(mFadeOutAnimlis);

				mShowMoreLayout.setAnimation(mFadeOutAnim);
				mFadeOutAnim.startNow();


			}
		}
		mFixController = false;
		mHandler.removeMessages(DEALVIEW);
		mHandler.removeMessages(HIDE_CONTROLLER);
		Log.e("info4","^^^dealview(");
		showController();
		// The banner is shown only when it exists and DLNA is not active.
		if (mHaveBannar && !mIsDlnaShowing) {
			mBannarLayout.setVisibility(View.VISIBLE);
			if (mBannarLayout != null) {
				if (mBannarLayout.getVisibility() == View.VISIBLE) {
					mHandler.removeMessages(HIDE_BANNAR);
				} else {
					mBannarLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The next button appears only in landscape when the config enables episodes and the
		// listener has episode info.
		if (mConfig != null && mConfig.mHaveEspi
				&& Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_LANDSCAPE
				&& mPlayListener != null
				&& mPlayListener.getEpisodeInfo() != null) {
			mNextButton.setVisibility(View.VISIBLE);
		} else {
			mNextButton.setVisibility(View.GONE);
		}
		mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5000);
	}

	/**
	 * At 100 the state becomes DOWNLOADED and the banner is rebuilt in its install form. Below 100
	 * the label is padded to two digits: 5 gives "05", 42 gives "42", and 0 or less gives "00".
	 */
	private void updateBANNARDownload(int progress) {
		if (progress == 100) {
			mBannarState = BannarState.DOWNLOADED;
			updateBANNAR();
		} else {
			mProgressBar.setProgress(progress);
			String mFormat;
			if (progress < 10 && progress > 0) {
				mFormat = String.format("0%d", progress);
			} else if (progress >= 10) {
				mFormat = String.format("%d", progress);
			} else {
				mFormat = "00";
			}
			mProgressTextView.setText("下载中 " + mFormat + "%");
		}
	}

	/**
	 * Removes the banner and rebuilds it from the current mBannarState.
	 */
	private void updateBANNAR() {
		if (mHaveBannar) {
			removeView(mBannarLayout);
			createBannarUI();
		}
	}

	private void hideBannar() {
		if (mHaveBannar) {
			mBannarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes and recreates the bars, banner and capture button. Side panels and gesture
	 * indicators stay, so the recreated views are added after them and draw above them.
	 */
	private void updateUI() {
		Log.e("info4","!!!!!!");
		removeView(mControllerLayout);
		removeView(mTitleLayout);
		if (mHaveBannar) {
			removeView(mBannarLayout);
		}
		if (mHaveScreenShot) {
			removeView(mScreenShotLayout);
		}
		createUI();
	}

	/**
	 * Shows the total time, creates the Timer if needed, and schedules a task that runs
	 * immediately and then every 1000 ms on the Timer's thread. stopTimer cancels it.
	 */
	@Override
	public void playTimer() {
		setTotalTime((int) mPlayListener.getTotlePlayTime());
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!mIsSeeking) {
					double pos = mPlayListener.getPlayPostion();
					double mPos = pos;
					float seek = mPlayListener.getTotlePlayTime();
					// Fires PRELOAD once when fewer than 3000 ms remain. For example, with total
					// 600,000 ms and position 597,500 ms, 597,000 < 597,500 holds. mIsPreLoad
					// blocks repeats until startInit clears it.
					if (seek - 3000 < pos
							&& pos != 0 && seek != 0
							&& mPlayListener != null
							&& !mIsPreLoad) {
						mIsPreLoad = true;
						mHandler.sendEmptyMessage(PRELOAD);
					}
					if(seek ==0){
						mPlaySeekBar.setProgress(0);
					}else{
						// Progress on the 0–1000 scale. For example, 90,000 of 600,000 ms gives
						// 150. With an unknown total of 0, the progress field keeps its previous
						// value.
						progress = (int) (mPos * 1000 / seek);
					}

					// Converts milliseconds to whole minutes and seconds. For example, 754,300 ms
					// gives 754 s, which is 12 min 34 s.
					pos /= 1000;

					int min = (int) pos / 60;
					int sec = (int) pos % 60;
					setCurrentTime( min,sec);

					mHandler.sendEmptyMessage(UPDATETIMER);
				}
			}
		}, 0, 1000);
	}

	/**
	 * Hides the definition panel, disables the seek bar, and cancels the timer along with its
	 * pending UPDATETIMER. Unless a definition change is under way, it also resets the UI to
	 * PLAY_END with zeroed labels and shows the bars. The volume receiver is unregistered in both
	 * cases.
	 */
	@Override
	public void stopTimer() {
		Log.e("info4", "stopTimerstopTimerstopTimerstopTimerstopTimerstopTimerstopTimerstopTimerstopTimerstopTimer");
		if (mDefnLayout != null) {
			mDefnLayout.setVisibility(View.GONE);
		}
		if (mPlaySeekBar != null) {
			mPlaySeekBar.setEnabled(false);
		}
		if (mTimer != null) {
			mHandler.removeMessages(UPDATETIMER);
			mTimer.cancel();
			mTimer = null;
		}
		if(!mIsChangeDefn){
			mVideoState = VideoState.PLAY_END;
			if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
				mTotleTime.setText("/00:00");
			} else {
				mTotleTime.setText("00:00");
			}
			mCurrentPlayTime.setText("00:00");
			mCurrentPlayTimeBefore.setText("00:00");
			mPlaySeekBar.setProgress(0);
			mStartPauseButton.setImageDrawable(setbg("control_icon_play_n.png",
					"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
			mHandler.removeMessages(HIDE_CONTROLLER);
			Log.e("info4","&&&stopTimer");
			showController();
		}
		unRegisterReceiver();
	}

	/**
	 * Written by the timer task and by seek-bar drags, and read when UPDATETIMER runs on the
	 * handler's thread.
	 */
	protected int mSec;
	protected int mMin;
	protected int progress = 0;
	/**
	 * mIsPreLoad limits PRELOAD to once per startInit. mIsChangeDefn makes stopTimer skip its
	 * end-of-play reset during a definition switch.
	 */
	private boolean mIsPreLoad = false;
	private boolean mIsChangeDefn = false;


	private void setCurrentTime( int min, int sec) {
		mSec = sec;
		mMin = min;
	}

	/**
	 * Stores the total so that rebuilds and end-of-play seeks can reuse it. For example, 3,725,000
	 * ms gives 3725 s and is shown as "62:05", or "/62:05" in portrait.
	 */
	private void setTotalTime(int totalTime) {
		mLastTotleTime = totalTime;
		if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
			mTotleTime.setText("/"
					+ String.format(TIME_FORMAT_WITHOUT_HOUR, 
							totalTime / 1000 / 60,
							totalTime / 1000 % 60));

		} else {
			mTotleTime.setText(String.format(TIME_FORMAT_WITHOUT_HOUR,
					totalTime / 1000 / 60, totalTime / 1000 % 60));
		}
	}

	/**
	 * The last total play time in ms. The PLAY_END branch of the seek bar uses it to compute the
	 * reopen position.
	 */
	private int mLastTotleTime = 0;

	/**
	 * Refreshes the UI for a new video. It reanimates or rebuilds the bars, resets the preload and
	 * definition flags, takes play state from VideoPlayer.isPlaying, and queues the auto-hide. It
	 * then enables seeking, updates the title and definition, rebuilds the definition, "more" and
	 * episode panels, and registers the volume receiver that stopTimer unregisters.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void startInit(Context activityContext) {
		Log.e("info4", "!!!startInit(Context mActivityContext)");
		if (mControllerLayout != null
				&& mControllerLayout.getVisibility() == View.VISIBLE) {
			showController();
			if (mHaveBannar) {
				removeView(mBannarLayout);
				createBannarUI();
			}
		} else {
			updateUI();
		}
		deallive();
		mIsPreLoad = false;
		mIsChangeDefn = false;
		if (VideoPlayer.isPlaying) {
			mVideoState = VideoState.PLAY_START;
			mStartPauseButton.setImageDrawable(setbg("control_icon_pause_n.png",
					"control_icon_pause_s.png", DIRECTORY.CONTROLLERBASE));
		} else {
			mVideoState = VideoState.PLAY_PAUSE;
			mStartPauseButton.setImageDrawable(setbg("control_icon_play_n.png",
					"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
		}
		if (mControllerLayout.getVisibility() == View.VISIBLE) {
			mHandler.removeMessages(HIDE_CONTROLLER);
			if (mHaveBannar) {
				mHandler.removeMessages(HIDE_BANNAR);
			}
			mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5000);
		} else {
			if (mHaveBannar) {
				mHandler.removeMessages(HIDE_BANNAR);
			}
		}

		if (mPlaySeekBar != null) {
			mPlaySeekBar.setEnabled(true);
		}

		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getmTitle() != null) {
			mTitle.setText(mPlayListener.getVideoInfoUI().getmTitle());
		}

		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getmCurDefn() != null
				&& mPlayListener.getVideoInfoUI().getmCurDefn().getmDefnShowName() != null) {
			mDefination.setText(mPlayListener.getVideoInfoUI().getmCurDefn()
					.getmDefnShowName().substring(0, 2));
			Log.e("info4", "2222222222222");
		}

		if (mPlayListener != null && mPlayListener.getVideoInfoUI() != null
				&& mPlayListener.getVideoInfoUI().getmDefnList() != null
				&& mPlayListener.getVideoInfoUI().getmCurDefn() != null
				&& mPlayListener.getVideoInfoUI().getmCurDefn().getmDefnShowName() != null) {
			defnListShow(
					mPlayListener.getVideoInfoUI().getmDefnList(),
					mPlayListener.getVideoInfoUI().getmCurDefn().getmDefn());
		}

		// The old episode panel is dropped only if visible. espiListShow below builds a new one in
		// either case when episode info exists.
		if (mEspiLayout != null) {
			if (mEspiLayout.getVisibility() == View.VISIBLE) {
				mEspiLayout.setVisibility(View.GONE);
				mEspiLayout = null;
			}
		}

		if (mShowMoreLayout != null) {
			if (mShowMoreLayout.getVisibility() == View.VISIBLE) {
				mShowMoreLayout.setVisibility(View.GONE);
				mShowMoreLayout = null;
			}
		}
		// ShowMoreView is created with the activity context. It is held in a LinearLayout field,
		// and MyVolumeReceiver casts it back to call updateAudio.
		mShowMoreLayout = new ShowMoreView(activityContext, mPlayListener,
				mHandler, mConfig);

		mShowMoreLayout.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
				"ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON,
				mContext, Utils.sDensity / 2));
		android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) (320 * Utils.sDensity),
				FrameLayout.LayoutParams.MATCH_PARENT);

		params.gravity = Gravity.RIGHT;
		mShowMoreLayout.setOnClickListener(mLisTodo);
		addView(mShowMoreLayout, params);
		mShowMoreLayout.setVisibility(View.GONE);

		if (mPlayListener != null && mPlayListener.getEpisodeInfo() != null) {
			espiListShow(mPlayListener.getEpisodeInfo());
		} else {
			LogUtil.printTag(FILENAME, 0, "DEBUG", TAG,
					"暂时没有剧集信息");
		}
		
		registerReceiver();


	}

	@Override
	public void setViewVisibility(int visibility) {
		setVisibility(visibility);
	}

	/**
	 * Puts the button in the paused state with the play icon, then shows the bars and, unless DLNA
	 * is active, the banner.
	 */
	@Override
	public void Adcomplete() {
		if (mStartPauseButton != null) {
			mVideoState = VideoState.PLAY_PAUSE;
			mStartPauseButton.setImageDrawable(setbg("control_icon_play_n.png",
					"control_icon_play_s.png", DIRECTORY.CONTROLLERBASE));
		}
		Log.e("info4", "%%%Adcomplete()");
		showController();
		if (mHaveBannar && !mIsDlnaShowing) {
			if (mBannarLayout != null && mBannarLayout.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(HIDE_BANNAR);
			} else {
				mBannarLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void addViewTo(ViewGroup viewGroup) {
		viewGroup.addView(this);
	}

	/**
	 * Acts only when the config enables danmu. Without danmu data the toggle becomes INVISIBLE.
	 * With data it becomes visible in full screen, danmu restarts if the toggle is on, and the
	 * runtime flag is set.
	 */
	@Override
	public void preparedDanmu(boolean isHaveDanmu) {
		if (!isHaveDanmu && mConfig.mHaveDanmu && mDanmu != null) {
			mDanmu.setVisibility(View.INVISIBLE);
			mIsHaveDanmu = false;
		} else if (mConfig.mHaveDanmu && mDanmu != null) {
			if (mIsfullScreen) {
				mDanmu.setVisibility(View.VISIBLE);
				if (mIsBullet && mPlayListener != null) {
					mPlayListener.startDanmu();
				}
			}
			mIsHaveDanmu = true;
		}
	}

	/**
	 * Adds the caller's view, then raises the overlays in order. The last one raised is drawn on
	 * top, so the volume indicator ends up above everything.
	 */
	@Override
	public void addTheView(View view) {
		addView(view);
		bringChildToFront(mTitleLayout);
		bringChildToFront(mControllerLayout);
		bringChildToFront(mShowMoreLayout);
		bringChildToFront(mDefnLayout);
		bringChildToFront(mEspiLayout);
		bringChildToFront(mGesturePlayLayout);
		bringChildToFront(mVoiceLayout);
	}

	/**
	 * Posting defers the visibility and volume-scale changes to the handler's thread instead of
	 * applying them inside this call.
	 */
	@Override
	public void preparedDlna(boolean isShowDlna) {
		if (isShowDlna) {
			mHandler.sendEmptyMessage(ALLOCDLNA);
		} else {
			mHandler.sendEmptyMessage(DEALLOCDLNA);
		}
	}

	/**
	 * Listens for the platform's volume-change broadcast action so the "more" panel can refresh
	 * its audio display.
	 */
	private void registerReceiver() {
		mVolumeReceiver = new MyVolumeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		mContext.registerReceiver(mVolumeReceiver, filter);
	}

	/**
	 * Any exception from unregistering, such as when stopTimer runs without a matching startInit,
	 * is only printed.
	 */
	private void unRegisterReceiver() {
		try {
			mContext.unregisterReceiver(mVolumeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSeeking() {
		resetMessage(HIDE_CONTROLLER, 5000);
	}

	/**
	 * On a volume change, asks the "more" panel, if present, to refresh its audio display.
	 */
	private class MyVolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
				if (mShowMoreLayout != null) {
					((ShowMoreView) mShowMoreLayout).updateAudio();
				}
			}
		}
	}

	/**
	 * Distances are measured from the down event, not from the previous move. The state field
	 * locks the drag to one axis until ACTION_UP resets it.
	 */
	private class GestureListener extends SimpleOnGestureListener {
		private float distanceH;
		private float distanceV;
		private float newPercent;

		private int mCurrentVolume;

		@Override
		public boolean onScroll(MotionEvent downEvent, MotionEvent event,
				float distanceX, float distanceY) {
			if (downEvent != null && event != null) {
				distanceH = event.getX() - downEvent.getX();
				distanceV = downEvent.getY() - event.getY();
				if (Math.abs(distanceV) > VERTICAL_MIN_DISTANCE
						&& Math.abs(distanceY) > Math.abs(distanceX)
						&& state != SCROLL_HORIZONTAL) {
					state = SCROLL_VERTICAL;
					if(mIsDlnaShowing){
						distanceV = distanceV/2;
					}
					// Drag height maps to volume. For example, with height 1080, maximum 15, a
					// start volume of 5 and a 300 px drag up, 1.08 × 300 × 15 / 1080 = 4.5, which
					// truncates to 4, giving 9. The result is clamped to 0..max. Under DLNA the
					// drag is halved first.
					mCurrentVolume = (int) (1.08f * distanceV * mMaxVolume / height)
							+ mDownVolume;
					if (mCurrentVolume < 0) {
						mCurrentVolume = 0;
					}
					if (mCurrentVolume > mMaxVolume) {
						mCurrentVolume = mMaxVolume;
					}
					// For example, 9 of 15 gives 60%, shown in the volume indicator.
					newPercent = (float) mCurrentVolume / mMaxVolume * 100.0f;
					LogUtil.printTag(FILENAME, 0,
							"ERROR", TAG,
							"xxxxxxxxxx + " + newPercent);
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							mCurrentVolume, 0);
					if (mVoiceLayout.getVisibility() != View.VISIBLE) {
						mVoiceLayout.setVisibility(View.VISIBLE);
					}
					if (mGesturePlayLayout.getVisibility() != View.GONE) {
						mGesturePlayLayout.setVisibility(View.GONE);
					}
					mTimeView.setText(Integer.toString((int) newPercent) + "%");
					if (mCurrentVolume == 0) {
						dragTime.setImageDrawable(Utils.DRAWABLEFROMASSETS(
								"control_volume_center_mute.png",
								Utils.DIRECTORY.CONTROLLERBASE, mContext,
								Utils.sDensity / 2));
					} else {
						dragTime.setImageDrawable(Utils.DRAWABLEFROMASSETS(
								"control_volume_center.png",
								Utils.DIRECTORY.CONTROLLERBASE, mContext,
								Utils.sDensity / 2));
					}
				} else if (Math.abs(distanceH) > HORIZONTAL_MIN_DISTANCE
						&& Math.abs(distanceX) > Math.abs(distanceY)
						&& state != SCROLL_VERTICAL) {
					// Horizontal seeking needs video info and a play type other than 1. Otherwise
					// the drag is ignored.
					if (mPlayListener != null
							&& mPlayListener.getVideoInfoUI() != null
							&& mPlayListener.getVideoInfoUI().getmPlayType() != 1) {
						state = SCROLL_HORIZONTAL;
						if (mGesturePlayLayout.getVisibility() != View.VISIBLE) {
							mGesturePlayLayout.setVisibility(View.VISIBLE);
						}
						if (mVoiceLayout.getVisibility() != View.GONE) {
							mVoiceLayout.setVisibility(View.GONE);
						}

						// Passes the drag as a fraction of the view width. For example, 270 px on
						// a 1080 px view gives 0.25.
						seekRel(distanceH / width);
					}

				}
			}
			return true;
		}


		/**
		 * First narrows a widened window, as in dealTitleView. With no panel open, the tap toggles
		 * the bars: hiding queues a banner hide in 3000 ms, and showing reveals the banner and
		 * queues a bar hide in 5000 ms. With a panel open, the tap closes it instead.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (width == VideoPlayer.fullWidth) {
				VideoPlayer.backgroundLayout.setVisibility(View.VISIBLE);
				WindowManager wm = (WindowManager) getContext()
						.getApplicationContext().getSystemService(
								Context.WINDOW_SERVICE);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				lp.format = PixelFormat.RGBA_8888;
				lp.gravity = Gravity.LEFT;
				lp.width = Utils.sHeight - 1;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				VideoPlayer.curHeight = lp.height;
				VideoPlayer.curWidth = lp.width;
				wm.updateViewLayout(VideoPlayer.rootLayout, lp);
			}
			if (!mFixController) {
				if (mIsShowController) {
					mIsShowController = false;
					hideController();
					mHandler.removeMessages(HIDE_CONTROLLER);
					mHandler.sendEmptyMessageDelayed(HIDE_BANNAR, 3000);
				} else {
					mIsShowController = true;
					Log.e("info4","$$$onSingleTapUp(");
					showController();

					if (mHaveBannar && !mIsDlnaShowing) {
						if (mBannarLayout != null
								&& mBannarLayout.getVisibility() == View.VISIBLE) {
							mHandler.removeMessages(HIDE_BANNAR);
						} else {
							mBannarLayout.setVisibility(View.VISIBLE);
						}
					}

					mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 5000);
				}
			} else {
				dealview();
				mHandler.removeMessages(DEALVIEW);
			}
			return true;
		}
	}

	/**
	 * Turns thumb drags into seeks. While the thumb is held the static flags pause the timer poll
	 * and postpone auto-hide, and releasing it commits the position.
	 */
	OnSeekBarChangeListener mSeekBarListener = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsSeeking = false;
			touch = false;
			if (mPlayListener != null
					&& mPlayListener.getVideoInfoUI() != null
					&& mPlayListener.getVideoInfoUI().getmPlayType() == 1) {
				// For play type 1 a release snaps the bar back to 0 and does not seek.
				mPlaySeekBar.setProgress(0);
			} else {
				if (mVideoState == VideoState.PLAY_END) {
					if (mPlayListener != null) {
						// Integer steps: progress / 10 gives whole percent, times the total,
						// divided by 100. For example, progress 537 with a total of 600,000 ms
						// gives 53 × 600,000 / 100 = 318,000 ms. After PLAY_END the player is
						// reopened at that position instead of seeking.
						mPlayListener.reOpen((int) (seekBar.getProgress() / 10 * mLastTotleTime) / 100, null, null,null);
					}
					mVideoState = VideoState.PLAY_IDLE;
				} else {
					mPlayListener.getTotlePlayTime();
					mPlayListener.seekPlayOnClick((int) (seekBar.getProgress() / 10 * mPlayListener.getTotlePlayTime()) / 100);
					resetMessage(HIDE_CONTROLLER, 5000);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsSeeking = true;
			touch = true;
		}

		// Only user drags update the labels, showing the target time while the thumb moves. pos −
		// pos / 60 × 60 equals pos % 60. For example, 318 s gives 5:18.
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (fromUser) {
				int pos = (int) (seekBar.getProgress() / 10 * mPlayListener
						.getTotlePlayTime()) / 100;
				pos = pos / 1000;
				int min = 0;
				int sec = 0;
				min = (int) (pos / 60);
				sec = (int) (pos - pos / 60 * 60);
				setCurrentTime( min, sec);
				mHandler.sendEmptyMessage(UPDATETIMER);
			}
		}
	};

	/**
	 * Stores the size for the gesture and width checks. When the new height equals Utils.sWidth
	 * the "more" button replaces the full-screen button, and otherwise the reverse. This overrides
	 * the config-based visibility set in createTitleUI.
	 */
	@Override
	protected void onSizeChanged(int width, int height, int mWidth, int mHeight) {
		this.width = width;
		this.height = height;
		if (height == Utils.sWidth) {
			mFullScreen.setVisibility(View.GONE);
			mMore.setVisibility(View.VISIBLE);
		} else {
			mFullScreen.setVisibility(View.VISIBLE);
			mMore.setVisibility(View.GONE);
		}
		super.onSizeChanged(width, height, mWidth, mHeight);
	}

	private boolean mIsNeedDelete = false;
	private boolean mIsNeedUpdate = false;

	/**
	 * Each measure pass rechecks the banner state after an install or open was launched. Once the
	 * package is installed, the downloaded APK is deleted. When the state differs from before, the
	 * banner is rebuilt and the update flag cleared.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mIsNeedDelete) {
			getBannarState();
			if (mBannarState == BannarState.INSTALLED) {
				mIsNeedDelete = false;
				File file = pi.android.FileSystem.getProperFile(
						TencentVideo.getApplicationContext(), "download",
						"TencentVideo.apk");
				if (file.exists()) {
					file.delete();
				}
			}
		}

		if (mIsNeedUpdate) {
			mLastState = mBannarState;
			getBannarState();
			if (mLastState != mBannarState) {
				updateBANNAR();
				mIsNeedUpdate = false;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Works like the episode click, but does nothing until startInit has built the definition
	 * panel.
	 */
	OnClickListener mDefnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mVideoState != VideoState.PLAY_IDLE) {
				if (mDefnLayout != null) {
					hideController();

					mFadeInAnim = new TranslateAnimation(Animation.ABSOLUTE,
							300f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
							0f, Animation.ABSOLUTE, 0f);

					mFadeInAnim.reset();

					mFadeInAnim.setDuration((long) (100));

					mDefnLayout.setVisibility(View.VISIBLE);
					mDefnLayout.setAnimation(mFadeInAnim);
					mFadeInAnim.startNow();
					mFixController = true;
					hideController();
					mHandler.removeMessages(HIDE_CONTROLLER);
					if (mHaveBannar) {
						mBannarLayout.setVisibility(View.GONE);
						mHandler.removeMessages(HIDE_BANNAR);
					}
					Log.e("info4","!!##mDefnClickListener");
					mHandler.sendEmptyMessageDelayed(DEALVIEW, 5000);
				}
			}
		};
	};

	/**
	 * INSTALLED opens the companion package with the current vid and cid, hides the banner, and
	 * pauses. NODOWNLOAD starts a download of a URL built from fixed query parameters. DOWNLOADED
	 * opens the package installer on the saved APK and pauses. The launch paths set flags so
	 * onMeasure can detect the change.
	 */
	OnClickListener mDownloadOrLauch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mBannarState == BannarState.INSTALLED) {
				String mVid = "";
				String mCid = "";
				if (mPlayListener != null) {
					mVid = mPlayListener.getVideoInfoUI().getmVid();
					mCid = mPlayListener.getVideoInfoUI().getmCid();
				}
				Utils.openApp("", "com.tencent.qqlive", mContext,
						mVid, mCid);
				mHandler.sendEmptyMessage(HIDE_BANNAR);
				mIsNeedUpdate = true;
				if (mPlayListener != null) {
					mPlayListener.startPlayOnClick(false);
				}
			} else if (mBannarState == BannarState.NODOWNLOAD) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("confid",
						"VW1nQuRon+L2kfKitRcvRjAeohHttjySa3WY2O+j+gOk9kmCVvhxsyRd57BXzeTcDK1ofJ9Mlj5Z06swkOsQh5DH0VpDGe5PkhSmxvhzoyped17o5CzQ1lDvj9vUDWUW/qrAxkD4oehe5XJB8i4WChwJN2XwYXml+zOmsFhSe64j+85Z7h2khC5p7nRT6ZCcGV2Yfe+SFQEtGN7DWH0lGDp/fV9YBz0OJuOvuIzSk3GlUP2eQm9fwCWPyq5Yh7Y7mnrJJ2RxJfaGxy7xADAiMreoak/2LnYdXs8CcvBTKiRwQCxMFvmUO3ej3hoHxJdsHQEOOfEiKUymCEmCi4rMtA==");
				String urlResult = "https://mcgi.v.qq.com/commdatav2?cmd=4&platform=aphone";
				Uri.Builder ub = Uri.parse(urlResult).buildUpon();
				for (String key : params.keySet()) {
					ub.appendQueryParameter(key, params.get(key));
				}
				String mDownloadUrl = ub.toString();

				int mstate = mContext
						.getPackageManager()
						.getApplicationEnabledSetting(
								"com.android.providers.downloads");
				// When the system download provider is enabled, Download runs the transfer through
				// it, and a content observer on the downloads URI reports progress to mHandler.
				// Otherwise the download runs on a separate thread through HttpDownload.
				if (mstate != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
						&& mstate != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
						&& mstate != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
					Download mDownload = null;

					try {
						mDownload = new Download(mContext, mDownloadUrl,
								mHandler);
					} catch (Exception e) {
						e.printStackTrace();
					}

					mDownload.startQuery();
					// The message runs only after this click returns, so by then the state below
					// reads DOWNLOADING and the rebuild shows the progress layout.
					mHandler.sendEmptyMessage(UPDATE_BANNAR);
					mBannarState = BannarState.DOWNLOADING;
					DownloadObserver mDownloadObserver = new DownloadObserver(
							mHandler, mContext, mDownload.getmDownloadId());
					mContext
							.getContentResolver()
							.registerContentObserver(
									Uri.parse("content://downloads/"),
									true, mDownloadObserver);
					mHandler.removeMessages(HIDE_BANNAR);
				} else {
					new Thread(mDownloadThread).start();
				}

			} else if (mBannarState == BannarState.DOWNLOADED) {
				File file = pi.android.FileSystem.getProperFile(
						TencentVideo.getApplicationContext(), "download",
						"TencentVideo.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mContext
						.startActivity(intent);
				mIsNeedUpdate = true;
				mIsNeedDelete = true;
				if (mPlayListener != null) {
					mPlayListener.startPlayOnClick(false);
				}
			}
			if (mBannarState == BannarState.INSTALLED
					|| mBannarState == BannarState.NODOWNLOAD
					|| mBannarState != BannarState.DOWNLOADED) {
			}

		}
	};

	/**
	 * A Thread is itself a Runnable. The click passes this field to new Thread(...).start(), which
	 * runs the inner run() on a fresh thread each time.
	 */
	private Thread mDownloadThread = new Thread(new Runnable() {
		@Override
		public void run() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("confid",
					"VW1nQuRon+L2kfKitRcvRjAeohHttjySa3WY2O+j+gOk9kmCVvhxsyRd57BXzeTcDK1ofJ9Mlj5Z06swkOsQh5DH0VpDGe5PkhSmxvhzoyped17o5CzQ1lDvj9vUDWUW/qrAxkD4oehe5XJB8i4WChwJN2XwYXml+zOmsFhSe64j+85Z7h2khC5p7nRT6ZCcGV2Yfe+SFQEtGN7DWH0lGDp/fV9YBz0OJuOvuIzSk3GlUP2eQm9fwCWPyq5Yh7Y7mnrJJ2RxJfaGxy7xADAiMreoak/2LnYdXs8CcvBTKiRwQCxMFvmUO3ej3hoHxJdsHQEOOfEiKUymCEmCi4rMtA==");
			String urlResult = "https://mcgi.v.qq.com/commdatav2?cmd=4&platform=aphone";
			Uri.Builder ub = Uri.parse(urlResult).buildUpon();
			for (String key : params.keySet()) {
				ub.appendQueryParameter(key, params.get(key));
			}
			String mDownloadUrl = ub.toString();
			HttpDownload mdDownload = new HttpDownload();
			mHandler.sendEmptyMessage(UPDATE_BANNAR);
			mBannarState = BannarState.DOWNLOADING;
			mdDownload.download(mContext, mDownloadUrl, mHandler);
			mHandler.removeMessages(HIDE_BANNAR);
		}
	});

/**
 * Caches the three views of a grid cell so recycled cells skip lookups.
 */
private static class ViewHolder {
	public View bottomDevider;
	public View rightDevider;
	public TextView title;
}

/**
 * Serves a fixed 100 cells to the three-column episode grid. Each cell is a 60 dp title area with
 * a right divider, over a 1 dp bottom divider.
 */
private class EspiAdapter extends BaseAdapter {
	private Context mContext;
	private EpisodeInfo mInfo;
	private int selectedPosition = 0;

	public EspiAdapter(Context context, EpisodeInfo info) {
		mContext = context;
		mInfo = info;
	}

	@Override
	public int getCount() {
		return 100;
	}

	@Override
	public Object getItem(int position) {
		return 100;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout mLayout = new LinearLayout(mContext);
			mLayout.setOrientation(LinearLayout.VERTICAL);
			mLayout.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout mEspiTitleLayout = new RelativeLayout(mContext);
			TextView mShu = new TextView(mContext);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (1 * Utils.sDensity),
					LinearLayout.LayoutParams.MATCH_PARENT);
			mShu.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"control_line_shu.png", Utils.DIRECTORY.CONTROLLERBASE,
					mContext, Utils.sDensity));
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mEspiTitleLayout.addView(mShu, lp);
			TextView mTitle = new TextView(mContext);
			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp1.addRule(RelativeLayout.LEFT_OF, mShu.getId());
			mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			mTitle.setTextColor(Color.WHITE);
			mTitle.setGravity(Gravity.CENTER);
			mEspiTitleLayout.addView(mTitle, lp1);

			TextView mHeng = new TextView(mContext);
			mHeng.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
					"control_line_heng.png", Utils.DIRECTORY.CONTROLLERBASE,
					mContext, Utils.sDensity));

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (60 * Utils.sDensity));
			mLayout.addView(mEspiTitleLayout, params);

			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (1 * Utils.sDensity));
			mLayout.addView(mHeng, params1);
			holder.title = mTitle;
			holder.rightDevider = mShu;
			holder.bottomDevider = mHeng;
			convertView = mLayout;
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText("1==1");
		holder.title.setTag(position);

		// The third column in each row has no right divider.
		if (position % 3 == 2) {
			holder.rightDevider.setVisibility(View.INVISIBLE);
		} else {
			holder.rightDevider.setVisibility(View.VISIBLE);
		}
		// (getCount() − 1) / 3 × 3 is the first index of the last row. With 100 cells that is 99 /
		// 3 × 3 = 99, so only cell 99 loses its bottom divider.
		if (position >= (getCount() - 1) / 3 * 3) {
			holder.bottomDevider.setVisibility(View.INVISIBLE);
		} else {
			holder.bottomDevider.setVisibility(View.VISIBLE);
		}
		holder.title.setSelected(true);
		holder.title.setTextColor(Color.rgb(255, 112, 0));
		return convertView;
	}
}

/**
 * Builds the hidden seek indicator: a full-size transparent layer centering a 90×80 dp box with a
 * direction icon and target time. seekRel fills it in, and ACTION_UP hides it.
 */
private void ProgressUI() {
	mGesturePlayLayout = new LinearLayout(mContext);
	mGesturePlayLayout.setGravity(Gravity.CENTER);
	mGesturePlayLayout.setBackgroundColor(Color.TRANSPARENT);

	LinearLayout mGesturePlay = new LinearLayout(mContext);
	mGesturePlay.setGravity(Gravity.CENTER);
	mGesturePlay.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
			"ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON,
			mContext, Utils.sDensity / 2));
	mGesturePlay.setOrientation(LinearLayout.VERTICAL);

	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	gesture = new ImageView(mContext);

	mGesturePlay.addView(gesture, lp);

	mProgeressView = new TextView(mContext);

	mProgeressView.setText("00:00");

	mProgeressView.setTextColor(Color.WHITE);

	mProgeressView.setTextSize(14);
	lp.topMargin = (int) (4 * Utils.sDensity);
	mGesturePlay.addView(mProgeressView, lp);
	LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			(int) (90 * Utils.sDensity), (int) (80 * Utils.sDensity));
	lp1.gravity = Gravity.CENTER;
	mGesturePlayLayout.addView(mGesturePlay, lp1);
	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	lp2.gravity = Gravity.CENTER;
	mGesturePlayLayout.setVisibility(View.GONE);
	addView(mGesturePlayLayout, lp2);

}

/**
 * Builds the hidden volume indicator in the same way, with a speaker icon and percent text updated
 * by the vertical drag.
 */
private void VoiceGestureUI() {
	mVoiceLayout = new LinearLayout(mContext);
	mVoiceLayout.setGravity(Gravity.CENTER);
	mVoiceLayout.setBackgroundColor(Color.TRANSPARENT);

	LinearLayout mVoice = new LinearLayout(mContext);
	mVoice.setGravity(Gravity.CENTER);
	mVoice.setBackgroundDrawable(Utils.DRAWABLEFROMASSETS(
			"ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON,
			mContext, Utils.sDensity / 2));
	mVoice.setOrientation(LinearLayout.VERTICAL);

	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	dragTime = new ImageView(mContext);
	dragTime.setImageDrawable(Utils.DRAWABLEFROMASSETS(
			"control_volume_center.png", Utils.DIRECTORY.CONTROLLERBASE,
			mContext, Utils.sDensity / 2));
	mVoice.addView(dragTime, lp);

	mTimeView = new TextView(mContext);

	mTimeView.setText("8%");

	mTimeView.setTextColor(Color.WHITE);

	mTimeView.setTextSize(14);
	lp.topMargin = (int) (4 * Utils.sDensity);
	mVoice.addView(mTimeView, lp);
	LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			(int) (90 * Utils.sDensity), (int) (80 * Utils.sDensity));
	lp1.gravity = Gravity.CENTER;
	mVoiceLayout.addView(mVoice, lp1);
	LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
	lp2.gravity = Gravity.CENTER;
	mVoiceLayout.setVisibility(View.GONE);
	addView(mVoiceLayout, lp2);
}

/**
 * Turns a width fraction into a target position. Videos up to 2 minutes move about half their
 * duration per full swipe, and longer ones move 2 minutes per full swipe. The direction icon is
 * chosen before clamping, then the target is limited to 3000 ms before the end. For example, 0.25
 * of a swipe on a 10-minute video at 100 s gives 130 s, shown as "02:10".
 */
private void seekRel(float distance) {


	if (mPlayListener == null) {
		return;
	} else {

		long mDuration = mPlayListener.getTotlePlayTime();
		// With no known duration, a leftward drag before playback or any drag after the end only
		// hides the indicators.
		if (mDuration == 0
				&& ((distance < 0 && mVideoState == VideoState.PLAY_IDLE) || mVideoState == VideoState.PLAY_END)) {
			if (mGesturePlayLayout.getVisibility() != View.GONE) {
				mGesturePlayLayout.setVisibility(View.GONE);
			}
			if (mVoiceLayout.getVisibility() != View.GONE) {
				mVoiceLayout.setVisibility(View.GONE);
			}
		} else {
			long mCurrentTime = mPlayListener.getPlayPostion();
			if (mCurrentTime < 0)
				mCurrentTime = 0;
			if (mDuration <= 2 * 60 * 1000) {
				mNewPosition = (long) ((mDuration / 2) * distance
						* 1.01f) + mCurrentTime;
			} else {
				mNewPosition = (long) (2.0f * distance * 60.0f * 1000.0f) + mCurrentTime;
			}

			if (mNewPosition > mCurrentTime) {
				gesture.setImageDrawable(Utils
						.DRAWABLEFROMASSETS("img_drag_forward.png",
								Utils.DIRECTORY.CONTROLLERBASE, mContext,
								Utils.sDensity / 2));
			} else {
				gesture.setImageDrawable(Utils.DRAWABLEFROMASSETS(
						"img_drag_back.png", Utils.DIRECTORY.CONTROLLERBASE,
						mContext, Utils.sDensity / 2));
			}

			if (mNewPosition > mDuration - 3000) {
				mNewPosition = mDuration - 3000;
			} else if (mNewPosition < 0) {
				mNewPosition = 0;
			}
			mProgeressView.setText(String.format(TIME_FORMAT_WITHOUT_HOUR ,
					mNewPosition / 1000 / 60,
					mNewPosition / 1000 % 60));
			mCurrentPlayTimeBefore.setText(String.format(
					TIME_FORMAT_WITHOUT_HOUR, mNewPosition / 1000 / 60,
					mNewPosition / 1000 % 60));
			// Previews the target on the 0–1000 bar scale. For example, 130,000 of 600,000 ms
			// gives 216.
			mPlaySeekBar.setProgress(mDuration > 0 ? (int) (mNewPosition * 1000 / mDuration) : 0);
		}

	}
}



/**
 * Asks the listener to prepare DLNA and makes sure the bars are shown.
 */
OnClickListener mDlnaListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		mPlayListener.prepareDlnaOnClick();
		if (!mIsShowController) {
			Log.e("info4","@@@onClick(");
			showController();
		}
	}
};

/**
 * Drag axis lock: −1 between gestures, or SCROLL_VERTICAL or SCROLL_HORIZONTAL while dragging.
 */
private int state = -1;
/**
 * Target position in ms computed by seekRel, committed by onTouchEvent at ACTION_UP after a
 * horizontal drag.
 */
private long mNewPosition = 0;

/**
 * Removing before sending keeps at most one pending message of this code, and the latest call
 * decides the timing. For example, calls at 0 s and 3 s with 5000 ms fire once, at 8 s.
 */
public void resetMessage(int message, long delayTime) {
	if (mHandler != null) {
		mHandler.removeMessages(message);
		mHandler.sendEmptyMessageDelayed(message, delayTime);
	}
}

}
