// Stand-in for the Tencent video SDK's video surface view. No decoder is here, so it only holds the
// player's UI and follows the activity's pause/resume.
package com.tencent.qqlive.mediaplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TVK_PlayerVideoView extends FrameLayout {
	private boolean paused;

	public TVK_PlayerVideoView(Context context) {
		super(context);
	}

	public TVK_PlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onPaused() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}
}
