// Stand-in for the Tencent video SDK's own player activity (TVK_MediaPlayerActivity): only the player
// field that its controller-click listener (TVK_MediaPlayerActivity$2, in the app's sources) stops.
// It holds no anonymous class, so the listener's class name stays free.
package com.tencent.qqlive.mediaplayer.api;

import android.app.Activity;

public class TVK_MediaPlayerActivity extends Activity {
	TVK_IMediaPlayer mVideoPlayer;
}
