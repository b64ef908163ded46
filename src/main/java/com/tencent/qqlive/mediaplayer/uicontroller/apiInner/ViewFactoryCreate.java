package com.tencent.qqlive.mediaplayer.uicontroller.apiInner;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.playerController.Loading;
import com.tencent.qqlive.mediaplayer.uicontroller.playerController.MediaControllerView;

/**
 * Builds the player UI's views. The try-play limit and recommendation views have no implementation
 * in this app, so those give null, which the UI manager checks.
 */
public class ViewFactoryCreate {

	public static Object createMediaControllerView(Context context, UIControllerListener listener, boolean isLimit) {
		return new MediaControllerView(context, listener, isLimit);
	}

	public static Object createLoading(Context context) {
		return new Loading(context);
	}

	public static Object createLimitPlayView(Context context, UIControllerListener listener, boolean isLimit) {
		return null;
	}

	public static Object createVideoCompleteView(Context context, RecommendInfo info, UIControllerListener listener) {
		return null;
	}

	public static Object createVideoCompleteViewNew(Context context, RecommendInfo info,
			UIControllerListener listener) {
		return null;
	}
}
