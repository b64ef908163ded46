package com.tencent.qqlive.mediaplayer.uicontroller.apiInner;

import android.view.ViewGroup;

/**
 * The newer recommendation view shown when a video ends.
 */
public interface IVideoCompleteViewNew {
	void addViewTo(ViewGroup viewGroup);
}
