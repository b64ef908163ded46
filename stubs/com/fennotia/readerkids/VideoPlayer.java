// Stand-in for the video player window of the app's other version's engine host
// (com.fennotia.readerkids.VideoPlayer), which the player UI layer (uicontroller) resizes and calls back.
// Here the window is the activity that shows the video: the stand-in player core binds this host to it
// (rootLayout = the activity's window, backgroundLayout / mDrawImgSurface = the video view) and sets
// AppActivity.vp. When the window goes away, the push action that waited for it runs.
package com.fennotia.readerkids;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.tencent.qqlive.mediaplayer.api.TVK_StandInPlayer;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

public class VideoPlayer {

	public static View rootLayout;
	public static View backgroundLayout;
	public static View mDrawImgSurface;
	public static int curWidth;
	public static int curHeight;
	public static int smallWidth;
	public static int smallHeight;
	public static int fullWidth;
	public static boolean isPlaying;

	private static Runnable pendingPushAction;

	private final TVK_PlayerVideoView view;
	private final TVK_StandInPlayer player;

	public VideoPlayer(Activity activity, TVK_PlayerVideoView view, TVK_StandInPlayer player) {
		this.view = view;
		this.player = player;
		MainApplication.instance = activity.getApplication();
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		fullWidth = Math.max(dm.widthPixels, dm.heightPixels);
		smallWidth = WindowManager.LayoutParams.MATCH_PARENT;
		smallHeight = WindowManager.LayoutParams.MATCH_PARENT;
		curWidth = smallWidth;
		curHeight = smallHeight;
		final View root = activity.getWindow().getDecorView();
		rootLayout = root;
		backgroundLayout = view;
		mDrawImgSurface = view;
		root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
			}

			public void onViewDetachedFromWindow(View v) {
				if (rootLayout == root) {
					rootLayout = null;
					backgroundLayout = null;
					mDrawImgSurface = null;
					isPlaying = false;
					if (AppActivity.vp == VideoPlayer.this) {
						AppActivity.vp = null;
					}
					Runnable action = pendingPushAction;
					pendingPushAction = null;
					if (action != null) {
						action.run();
					}
				}
			}
		});
		AppActivity.vp = this;
	}

	/** Runs the action once the player window has closed. */
	public static void xgPushCallBack(Runnable action) {
		if (rootLayout == null) {
			action.run();
		} else {
			pendingPushAction = action;
		}
	}

	/** Resumes the view and the playback. */
	public void onResume() {
		view.onResume();
		player.start();
		isPlaying = true;
	}

	public void onPlayerrorResume() {
		player.reopen();
	}
}
