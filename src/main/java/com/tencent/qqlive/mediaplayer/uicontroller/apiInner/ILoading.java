package com.tencent.qqlive.mediaplayer.uicontroller.apiInner;

import android.view.ViewGroup;

/**
 * The buffering indicator.
 */
public interface ILoading {
	void start();

	void stop();

	void addViewTo(ViewGroup viewGroup);

	void removeViewFrom(ViewGroup viewGroup);

	void setViewVisibility(int visibility);
}
