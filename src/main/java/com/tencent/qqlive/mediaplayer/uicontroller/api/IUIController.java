package com.tencent.qqlive.mediaplayer.uicontroller.api;

import android.content.Context;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

/**
 * The player UI controller as the player core drives it.
 */
public interface IUIController {
	void initController(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
			String lastDefinition, long startPostionMilsec, long skipEndMilsec);

	void attachTo(ViewGroup groupView, TVK_IMediaPlayer notifer);

	void OnNetVideoInfo(TVK_NetVideoInfo netVideoInfo);

	void onSurfaceCreated();

	void onSurfaceDestoryed();

	void setOnControllerClickListener(TVK_IMediaPlayer.OnControllerClickListener lis);

	void informJustStart(boolean isad);

	void informPreLoad();

	boolean getIsRecommand();

	void dealMiniWindow(boolean isMin);

	void resetUI();

	void InformShowRecommend();
}
