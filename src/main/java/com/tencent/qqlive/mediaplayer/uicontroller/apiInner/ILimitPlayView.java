package com.tencent.qqlive.mediaplayer.uicontroller.apiInner;

import android.view.ViewGroup;

/**
 * The view shown when a try-play ends.
 */
public interface ILimitPlayView {
	void addViewTo(ViewGroup viewGroup);

	void removeViewFrom(ViewGroup viewGroup);
}
