/*
 * Plays one video, named by the videoId intent extra, in a full-screen landscape view using the
 * TVK media player. onCreate prepares the window, stretches the video view, creates the player
 * bound to that view, registers listeners, and then opens the media with player_start. Playback
 * begins only when the player reports that it is prepared, or that a pre-roll ad is ready, because
 * both of those listeners call start(). Completion, the back buttons and two ad actions finish the
 * activity, while errors only show a toast. onPause and onResume forward to the video view.
 */
package com.fennotia.readerkids;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnAdClickedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnCompletionListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnControllerClickListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnErrorListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnInfoListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnPreAdListener;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer.OnVideoPreparedListener;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.renrilia.gl.R;

public class SmallPlayerActivity extends Activity
{
	/**
	 * Video view looked up in onCreate. The player renders into it, and onPause/onResume forward
	 * lifecycle calls to it after a null check.
	 */
	private TVK_PlayerVideoView mDrawImgSurface = null;
	private TVK_IMediaPlayer mVideoPlayer = null;
	private TVK_UserInfo mUserinfo = null;
	private TVK_PlayerVideoInfo mPlayerinfo = null;
	/**
	 * Width and height the video view had in its layout, recorded in onCreate just before both are
	 * replaced with MATCH_PARENT.
	 */
	private int mLastWidth = 0;
	private int mLastHeigth = 0;
	
	public static final String VIDEO_SOURCE_TYPE = "com.gemini.android.video_source_type";
    private CheckBox mVod;
    private CheckBox mLive;
    protected LayoutInflater mInflater;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.small_player);
		
		//视频画面展示view
		mDrawImgSurface = (TVK_PlayerVideoView) findViewById(R.id.player);
		
		// Landscape and full screen are set here, and the view is stretched below, so the video
		// fills the whole display.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		// Passing the same value as flag and mask turns FLAG_FULLSCREEN on without touching other
		// window flags.
		getWindow().setFlags(flag, flag);

		//记录原尺寸后铺满全屏
		ViewGroup.LayoutParams params = mDrawImgSurface.getLayoutParams();
		mLastHeigth = params.height;
		mLastWidth = params.width;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		mDrawImgSurface.setLayoutParams(params);
		mDrawImgSurface.setBackgroundColor(Color.BLACK);

		//播放视频需要调用MediaPlayerFactory创建
		mVideoPlayer = TVK_MediaPlayerFactory.createMediaPlayer(this, mDrawImgSurface);
		
		// Listeners are registered before player_start opens the media, so the prepared callbacks
		// that call start() are in place before any event can arrive.
		initListenersDemo();
		// Requires the launching intent to carry extras, since getExtras returns null otherwise. A
		// missing videoId yields null, which is passed on to player_start unchanged.
		Bundle extras = this.getIntent().getExtras();
		String strVid = extras.getString("videoId");//videoId
		initview();
		//起播 参数（视频id，播放类型）
		player_start(strVid, 2);
	}

	// 侦听器DEMO，集中起来可方便查看。
	private void initListenersDemo()
	{

		
		//广告点击推出播放器
		mVideoPlayer.setOnAdClickedListener(new OnAdClickedListener()
		{
			// Returning from an ad, or leaving its full-screen mode, closes the whole activity.
			// The other ad callbacks do nothing.
			@Override
			public void onAdReturnClick(TVK_IMediaPlayer mp)
			{
				SmallPlayerActivity.this.finish();				
			}

			@Override
			public void onAdFullScreenClick(TVK_IMediaPlayer mp)
			{

			}

			@Override
			public void onAdExitFullScreenClick(TVK_IMediaPlayer mp)
			{
				SmallPlayerActivity.this.finish();		
			}

			@Override
			public void onLandingViewClosed(TVK_IMediaPlayer mp)
			{

			}

			@Override
			public void onAdSkipClick(TVK_IMediaPlayer mp, boolean isEnforced)
			{

			}

			@Override
			public void onAdWarnerTipClick(TVK_IMediaPlayer mp)
			{

			}
		});
		//播放控制侦听
		mVideoPlayer.setOnControllerClickListener(new OnControllerClickListener()
		{
			//点击播放控制条上的返回按钮
			@Override
			public void onBackClick(TVK_PlayerVideoInfo mPlayerInfo)
			{
				SmallPlayerActivity.this.finish();	
			}

			@Override
			public void onAttationClick(TVK_PlayerVideoInfo mPlayerInfo)
			{

			}

			// Unlike onBackClick, this path stops the player explicitly before finishing.
			@Override
			public void onBackOnFullScreenClick(TVK_PlayerVideoInfo mPlayerInfo)
			{				
				mVideoPlayer.stop();
				SmallPlayerActivity.this.finish();	
			}

			@Override
			public void onReopenClick(TVK_NetVideoInfo.RecommadInfo recommadInfo)
			{

			}

			@Override
			public void onFullScreenClick(TVK_PlayerVideoInfo mPlayerInfo)
			{
			}

			@Override
			public void onCacheClick(TVK_PlayerVideoInfo playerInfo) {
				
			}
		});
		
		//准备完毕准备开始播放，start为开始播放
		mVideoPlayer.setOnVideoPreparedListener(new OnVideoPreparedListener()
		{
			// Opening only prepares the video, so playback begins here once the player reports it
			// is ready.
			@Override
			public void onVideoPrepared(TVK_IMediaPlayer player)
			{
				mVideoPlayer.start();
			}
		});
		
		//播放结束流程
		mVideoPlayer.setOnCompletionListener(new OnCompletionListener()
		{
			@Override
			public void onCompletion(TVK_IMediaPlayer mp)
			{
				// When playback ends the activity closes itself, so there is no replay screen.
				SmallPlayerActivity.this.finish();	
			}	
		});
		
		//前贴片播放
		mVideoPlayer.setOnPreAdListener(new OnPreAdListener()
		{
			// A pre-roll ad also needs an explicit start(). The total argument is ignored.
			@Override
			public void onPreAdPrepared(TVK_IMediaPlayer vp, long total) {
				mVideoPlayer.start();
			}
			@Override
			public void onPreAdPreparing(TVK_IMediaPlayer player) {
			}
		});

		//异常处理回调
		mVideoPlayer.setOnErrorListener(new OnErrorListener()
		{
			@Override
			public boolean onError(TVK_IMediaPlayer vp,
					int what, int extra, int errType, String errMsg, Object errInfo)
			{	
				// Shown on every error, regardless of what, extra or errType, and the activity
				// stays open.
				Toast.makeText(getApplicationContext(), "播放异常，请检查网络，或尝试其他资源", Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		//通知处理
		mVideoPlayer.setOnInfoListener(new OnInfoListener()
		{
			@Override
			public boolean onInfo(TVK_IMediaPlayer player, int infoType, Object infoContent)
			{
				// No info type has a case, so every notification falls to default and false is
				// returned for all of them.
				switch (infoType)
				{
					default:
						break;
				}
				return false;
			}
		});
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
		// Forwards the pause to the video view so its rendering follows the activity lifecycle.
		// The player itself is neither paused nor stopped here.
		if (mDrawImgSurface != null)
		{
			mDrawImgSurface.onPaused();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (mDrawImgSurface != null)
		{
			mDrawImgSurface.onResume();
		}
	}
	
	/**
	 * Does nothing while either check box is null. Otherwise it selects the first and clears the
	 * second.
	 */
	private void initview(){
		if (mVod == null || mLive == null) return;
		mVod.setChecked(true);
		mLive.setChecked(false);
	}

	/**
	 * Builds the user and video info and opens the player. mType is passed as the video info's
	 * first argument, and onCreate passes 2.
	 */
	@SuppressLint("NewApi")
	public void player_start(String mStrVid,int mType)
	{
		//用来进行CGI鉴权
		mUserinfo = new TVK_UserInfo("", "");
		//需要播放的视频信息
		mPlayerinfo = new TVK_PlayerVideoInfo(mType, mStrVid, "");
		
		// The last three arguments are an empty string and two zeros. Playback does not begin here
		// but from the prepared listeners.
		mVideoPlayer.openMediaPlayer(SmallPlayerActivity.this, mUserinfo, mPlayerinfo, "", 0, 0);

	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
