package com.tencent.qqlive.mediaplayer.uicontroller.apiInner;

import android.view.ViewGroup;

/**
 * The recommendation view shown when a video ends.
 */
public interface IVideoCompleteView {
	void addViewTo(ViewGroup viewGroup);
}
