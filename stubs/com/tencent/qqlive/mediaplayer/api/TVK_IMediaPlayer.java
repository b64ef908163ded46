// Stand-in for the Tencent video SDK's player interface (com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer):
// the methods and listener types that the app's player screen and its UI layer call.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

public interface TVK_IMediaPlayer {

	void openMediaPlayer(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String lastDefinition, long startPositionMilsec, long skipEndMilsec);

	void start();

	void pause();

	void stop();

	void stop(boolean keepLastFrame);

	void seekTo(int positionMilsec);

	long getCurrentPostion();

	long getDuration();

	void setVideoScaleParam(int offsetX, int offsetY, float scale);

	void setXYaxis(int type);

	int captureImageInTime(int width, int height)
			throws IllegalStateException, IllegalArgumentException, IllegalAccessException;

	void startPlayDanmu();

	void stopPlayDanmu();

	boolean onTouchEvent(View view, MotionEvent event);

	void setOnAdClickedListener(OnAdClickedListener l);

	void setOnCaptureImageListener(OnCaptureImageListener l);

	void setOnCompletionListener(OnCompletionListener l);

	void setOnControllerClickListener(OnControllerClickListener l);

	void setOnErrorListener(OnErrorListener l);

	void setOnInfoListener(OnInfoListener l);

	void setOnMidAdListener(OnMidAdListener l);

	void setOnPostrollAdListener(OnPostrollAdListener l);

	void setOnPreAdListener(OnPreAdListener l);

	void setOnVideoPreparedListener(OnVideoPreparedListener l);

	void setOnVideoPreparingListener(OnVideoPreparingListener l);

	void setOnPermissionTimeoutListener(OnPermissionTimeoutListener l);

	void setOnNetVideoInfoListener(OnNetVideoInfoListener l);

	interface OnAdClickedListener {
		void onAdReturnClick(TVK_IMediaPlayer mp);

		void onAdSkipClick(TVK_IMediaPlayer mp, boolean isLastAd);

		void onAdFullScreenClick(TVK_IMediaPlayer mp);

		void onAdExitFullScreenClick(TVK_IMediaPlayer mp);

		void onAdWarnerTipClick(TVK_IMediaPlayer mp);

		void onLandingViewClosed(TVK_IMediaPlayer mp);
	}

	interface OnCaptureImageListener {
		void onCaptureImageSucceed(TVK_IMediaPlayer mp, int id, int width, int height, Bitmap bitmap);

		void onCaptureImageFailed(TVK_IMediaPlayer mp, int id, int errCode);
	}

	interface OnCompletionListener {
		void onCompletion(TVK_IMediaPlayer mp);
	}

	interface OnControllerClickListener {
		void onBackClick(TVK_PlayerVideoInfo info);

		void onAttationClick(TVK_PlayerVideoInfo info);

		void onBackOnFullScreenClick(TVK_PlayerVideoInfo info);

		void onFullScreenClick(TVK_PlayerVideoInfo info);

		void onCacheClick(TVK_PlayerVideoInfo info);

		void onReopenClick(TVK_NetVideoInfo.RecommadInfo info);
	}

	interface OnErrorListener {
		boolean onError(TVK_IMediaPlayer mp, int model, int what, int extra, String detail, Object info);
	}

	interface OnInfoListener {
		boolean onInfo(TVK_IMediaPlayer mp, int type, Object info);
	}

	interface OnMidAdListener {
		void onMidAdStartCountdown(TVK_IMediaPlayer mp, long countDownMilsec, long adDuration);

		void onMidAdEndCountdown(TVK_IMediaPlayer mp, long adDuration);

		void onMidAdPlayCompleted(TVK_IMediaPlayer mp);
	}

	interface OnPostrollAdListener {
		void onPostrollAdPrepared(TVK_IMediaPlayer mp, long adDuration);

		void onPostrollAdPreparing(TVK_IMediaPlayer mp);
	}

	interface OnPreAdListener {
		void onPreAdPrepared(TVK_IMediaPlayer mp, long adDuration);

		void onPreAdPreparing(TVK_IMediaPlayer mp);
	}

	interface OnVideoPreparedListener {
		void onVideoPrepared(TVK_IMediaPlayer mp);
	}

	interface OnVideoPreparingListener {
		void onVideoPreparing(TVK_IMediaPlayer mp);
	}

	interface OnPermissionTimeoutListener {
		void onPermissionTimeout(TVK_IMediaPlayer mp);
	}

	interface OnNetVideoInfoListener {
		void onNetVideoInfo(TVK_IMediaPlayer mp, TVK_NetVideoInfo info);
	}
}
