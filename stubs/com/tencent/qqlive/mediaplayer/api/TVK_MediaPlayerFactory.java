// Stand-in for the Tencent video SDK's player factory: hands out the stand-in player core
// (TVK_StandInPlayer), which has no decoder.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;

public class TVK_MediaPlayerFactory {
	public static TVK_IMediaPlayer createMediaPlayer(Context context, TVK_PlayerVideoView view) {
		return new TVK_StandInPlayer(context, view);
	}
}
