// Stand-in for the Tencent video SDK's player core (the object behind TVK_IMediaPlayer). There is no
// network, decoder or renderer: an opened video is "played" as a silent clip of CLIP_DURATION ms timed
// by the main looper's clock (opening takes PREPARE_TIME ms), so that start, pause, seek, position and
// completion behave as a player's would. A video without an id cannot be opened and is reported through onError (model 101).
// Once a video is prepared, the net-video-info listeners hear its definitions (DEFINITIONS, the one asked
// for current, else "hd"); opening it again with another definition goes on from the position asked for.
// As in the SDK, the core puts the app's player UI layer (uicontroller.UIController) over the video
// view and drives it through a notifier of its own, so the app's listeners and the UI's both hear
// every event (the UI first). The UI layer needs its host (VideoPlayer / AppActivity.vp), which the
// stand-in host binds to the activity.
package com.tencent.qqlive.mediaplayer.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennotia.readerkids.VideoPlayer;
import com.tencent.qqlive.mediaplayer.uicontroller.UIController;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

public class TVK_StandInPlayer implements TVK_IMediaPlayer {

	/** Length of the silent clip that stands in for every video. */
	public static final long CLIP_DURATION = 30000;

	/** Time an open takes from preparing to prepared (or to the error). */
	public static final long PREPARE_TIME = 500;

	/** Error model reported when a video cannot be opened. */
	public static final int ERROR_MODEL_OPEN = 101;

	/** The definitions every video offers: {id, name}; the names have two or more characters. */
	public static final String[][] DEFINITIONS = { { "sd", "标清" }, { "hd", "高清" }, { "shd", "超清" } };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Listeners app = new Listeners();
	private final Listeners ui = new Listeners();
	private UIController controller;

	private Context context;
	private TVK_UserInfo userInfo;
	private TVK_PlayerVideoInfo videoInfo;
	private String definition;
	private boolean prepared;
	private boolean playing;
	private long position;
	private long startedAt;
	private int openCount;

	private final Runnable completion = new Runnable() {
		public void run() {
			playing = false;
			position = CLIP_DURATION;
			if (ui.completion != null) {
				ui.completion.onCompletion(notifier);
			}
			if (app.completion != null) {
				app.completion.onCompletion(TVK_StandInPlayer.this);
			}
		}
	};

	public TVK_StandInPlayer(Context context, TVK_PlayerVideoView view) {
		this.context = context;
		if (view != null && context instanceof Activity) {
			new VideoPlayer((Activity) context, view, this);
			controller = new UIController(context);
			controller.attachTo(view, notifier);
		}
	}

	public void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String lastDefinition, long startPositionMilsec, long skipEndMilsec) {
		handler.removeCallbacksAndMessages(null);
		this.context = context;
		this.userInfo = userInfo;
		this.videoInfo = videoInfo;
		this.definition = lastDefinition;
		prepared = false;
		playing = false;
		position = Math.max(0, Math.min(startPositionMilsec, CLIP_DURATION));
		final int open = ++openCount;
		if (controller != null) {
			controller.initController(context, userInfo, videoInfo, lastDefinition, startPositionMilsec,
					skipEndMilsec);
		}
		handler.post(new Runnable() {
			public void run() {
				if (open != openCount) {
					return;
				}
				if (ui.preparing != null) {
					ui.preparing.onVideoPreparing(notifier);
				}
				if (app.preparing != null) {
					app.preparing.onVideoPreparing(TVK_StandInPlayer.this);
				}
				handler.postDelayed(new Runnable() {
					public void run() {
						if (open != openCount) {
							return;
						}
						TVK_PlayerVideoInfo info = TVK_StandInPlayer.this.videoInfo;
						if (info == null || info.getVid() == null || info.getVid().length() == 0) {
							error(ERROR_MODEL_OPEN, 0, 0, "no video id");
						} else {
							prepared = true;
							TVK_NetVideoInfo net = netVideoInfo();
							if (ui.netVideoInfo != null) {
								ui.netVideoInfo.onNetVideoInfo(notifier, net);
							}
							if (app.netVideoInfo != null) {
								app.netVideoInfo.onNetVideoInfo(TVK_StandInPlayer.this, net);
							}
							if (ui.prepared != null) {
								ui.prepared.onVideoPrepared(notifier);
							}
							if (app.prepared != null) {
								app.prepared.onVideoPrepared(TVK_StandInPlayer.this);
							}
						}
					}
				}, PREPARE_TIME);
			}
		});
	}

	/** The opened video's definitions: the one asked for is current if it is offered, else "hd". */
	private TVK_NetVideoInfo netVideoInfo() {
		TVK_NetVideoInfo net = new TVK_NetVideoInfo();
		for (String[] d : DEFINITIONS) {
			TVK_NetVideoInfo.DefnInfo info = new TVK_NetVideoInfo.DefnInfo();
			info.setmDefn(d[0]);
			info.setmDefnName(d[1]);
			net.getDefinitionList().add(info);
			if (d[0].equals(definition) || (net.getCurDefinition() == null && d[0].equals("hd"))) {
				net.setCurDefinition(info);
			}
		}
		return net;
	}

	private void error(int model, int what, int extra, String detail) {
		if (ui.error != null) {
			ui.error.onError(notifier, model, what, extra, detail, null);
		}
		if (app.error != null) {
			app.error.onError(this, model, what, extra, detail, null);
		}
	}

	/** Opens the last video again from the start (the host's retry after an error). */
	public void reopen() {
		stop();
		openMediaPlayer(context, userInfo, videoInfo, definition, 0, 0);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void start() {
		if (!prepared || playing) {
			return;
		}
		if (position >= CLIP_DURATION) {
			position = 0;
		}
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		handler.removeCallbacks(completion);
		handler.postDelayed(completion, CLIP_DURATION - position);
	}

	public void pause() {
		if (playing) {
			position = getCurrentPostion();
			playing = false;
			handler.removeCallbacks(completion);
		}
	}

	public void stop() {
		stop(false);
	}

	public void stop(boolean keepLastFrame) {
		openCount++;
		handler.removeCallbacks(completion);
		playing = false;
		prepared = false;
		position = 0;
	}

	public void seekTo(int positionMilsec) {
		if (!prepared) {
			return;
		}
		position = Math.max(0, Math.min(positionMilsec, CLIP_DURATION));
		if (playing) {
			startedAt = SystemClock.uptimeMillis();
			handler.removeCallbacks(completion);
			handler.postDelayed(completion, CLIP_DURATION - position);
		}
	}

	public long getCurrentPostion() {
		if (playing) {
			return Math.min(CLIP_DURATION, position + SystemClock.uptimeMillis() - startedAt);
		}
		return position;
	}

	public long getDuration() {
		return prepared ? CLIP_DURATION : 0;
	}

	public void setVideoScaleParam(int offsetX, int offsetY, float scale) {
	}

	public void setXYaxis(int type) {
	}

	public int captureImageInTime(int width, int height)
			throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
		throw new IllegalStateException("no decoded frame to capture");
	}

	public void startPlayDanmu() {
	}

	public void stopPlayDanmu() {
	}

	public boolean onTouchEvent(View view, MotionEvent event) {
		return false;
	}

	public void setOnAdClickedListener(OnAdClickedListener l) {
		app.adClicked = l;
	}

	public void setOnCaptureImageListener(OnCaptureImageListener l) {
		app.capture = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		app.completion = l;
	}

	public void setOnControllerClickListener(OnControllerClickListener l) {
		app.controllerClick = l;
		if (controller != null) {
			controller.setOnControllerClickListener(l);
		}
	}

	public void setOnErrorListener(OnErrorListener l) {
		app.error = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		app.info = l;
	}

	public void setOnMidAdListener(OnMidAdListener l) {
		app.midAd = l;
	}

	public void setOnPostrollAdListener(OnPostrollAdListener l) {
		app.postrollAd = l;
	}

	public void setOnPreAdListener(OnPreAdListener l) {
		app.preAd = l;
	}

	public void setOnVideoPreparedListener(OnVideoPreparedListener l) {
		app.prepared = l;
	}

	public void setOnVideoPreparingListener(OnVideoPreparingListener l) {
		app.preparing = l;
	}

	public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener l) {
		app.permissionTimeout = l;
	}

	public void setOnNetVideoInfoListener(OnNetVideoInfoListener l) {
		app.netVideoInfo = l;
	}

	private static class Listeners {
		OnAdClickedListener adClicked;
		OnCaptureImageListener capture;
		OnCompletionListener completion;
		OnControllerClickListener controllerClick;
		OnErrorListener error;
		OnInfoListener info;
		OnMidAdListener midAd;
		OnPostrollAdListener postrollAd;
		OnPreAdListener preAd;
		OnVideoPreparedListener prepared;
		OnVideoPreparingListener preparing;
		OnPermissionTimeoutListener permissionTimeout;
		OnNetVideoInfoListener netVideoInfo;
	}

	/** The core's own notifier, handed to the UI layer: same controls, the UI's own listeners. */
	private final TVK_IMediaPlayer notifier = new TVK_IMediaPlayer() {
		public void openMediaPlayer(Context c, TVK_UserInfo u, TVK_PlayerVideoInfo v, String d, long s, long e) {
			TVK_StandInPlayer.this.openMediaPlayer(c, u, v, d, s, e);
		}

		public void start() {
			TVK_StandInPlayer.this.start();
		}

		public void pause() {
			TVK_StandInPlayer.this.pause();
		}

		public void stop() {
			TVK_StandInPlayer.this.stop();
		}

		public void stop(boolean keepLastFrame) {
			TVK_StandInPlayer.this.stop(keepLastFrame);
		}

		public void seekTo(int positionMilsec) {
			TVK_StandInPlayer.this.seekTo(positionMilsec);
		}

		public long getCurrentPostion() {
			return TVK_StandInPlayer.this.getCurrentPostion();
		}

		public long getDuration() {
			return TVK_StandInPlayer.this.getDuration();
		}

		public void setVideoScaleParam(int x, int y, float scale) {
		}

		public void setXYaxis(int type) {
		}

		public int captureImageInTime(int width, int height)
				throws IllegalStateException, IllegalArgumentException, IllegalAccessException {
			return TVK_StandInPlayer.this.captureImageInTime(width, height);
		}

		public void startPlayDanmu() {
		}

		public void stopPlayDanmu() {
		}

		public boolean onTouchEvent(View view, MotionEvent event) {
			return false;
		}

		public void setOnAdClickedListener(OnAdClickedListener l) {
			ui.adClicked = l;
		}

		public void setOnCaptureImageListener(OnCaptureImageListener l) {
			ui.capture = l;
		}

		public void setOnCompletionListener(OnCompletionListener l) {
			ui.completion = l;
		}

		public void setOnControllerClickListener(OnControllerClickListener l) {
			ui.controllerClick = l;
		}

		public void setOnErrorListener(OnErrorListener l) {
			ui.error = l;
		}

		public void setOnInfoListener(OnInfoListener l) {
			ui.info = l;
		}

		public void setOnMidAdListener(OnMidAdListener l) {
			ui.midAd = l;
		}

		public void setOnPostrollAdListener(OnPostrollAdListener l) {
			ui.postrollAd = l;
		}

		public void setOnPreAdListener(OnPreAdListener l) {
			ui.preAd = l;
		}

		public void setOnVideoPreparedListener(OnVideoPreparedListener l) {
			ui.prepared = l;
		}

		public void setOnVideoPreparingListener(OnVideoPreparingListener l) {
			ui.preparing = l;
		}

		public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener l) {
			ui.permissionTimeout = l;
		}

		public void setOnNetVideoInfoListener(OnNetVideoInfoListener l) {
			ui.netVideoInfo = l;
		}
	};
}
