package com.tencent.qqlive.mediaplayer.uicontroller.apiInner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;

/**
 * The play controls (play/pause, seek bar, title bar) as the UI manager drives them.
 */
public interface IMediaControllerView {
	void addViewTo(ViewGroup viewGroup);

	void playTimer();

	void stopTimer();

	void startInit(Context context);

	void pause();

	void addTheView(View view);

	void preparedDlna(boolean isPrepared);

	void preparedDanmu(boolean isPrepared);

	void setViewVisibility(int visibility);

	void Adcomplete();

	void setListener(UIControllerListener listener);

	void onSeeking();
}
