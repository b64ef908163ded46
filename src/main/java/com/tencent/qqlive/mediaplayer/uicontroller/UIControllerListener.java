/*
 * Callback contract through which the player UI reaches the hosting player. It covers click and
 * touch events, play, seek and full-screen requests, position and length queries, episode and
 * recommendation data, and Dlna device control and volume. UIManager drives the recommendation
 * exchange through getRecommendInfo, getRecommandState, preLoading and setNeedShow. Playerror
 * calls UIClickResponse or exitFullScreen from its back button.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.view.MotionEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.episode.EpisodeInfo;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;

public interface UIControllerListener {
	/*点击事件回调*/
	public abstract void UIClickResponse(UIconfig.RESPANSESTATE event);
	
	public abstract boolean onTouch(MotionEvent event);
	
	/*点击全屏按钮回调*/
	public abstract void fullScreenOnClick();
	
	public abstract void startPlayOnClick(boolean isPlay);

	/*截屏*/
	public abstract void CaptureImage(String videoId, String urlpath);
	/**
	 * 返回选集信息
	 * @return
	 */
	public abstract EpisodeInfo getEpisodeInfo();
	
	/**
	 * 返回推天信息
	 * @return
	 */
	public abstract RecommendInfo getRecommendInfo();
	
	/**
	 * 返回状态信息
	 * @return
	 */
	public abstract RECOMMANDSTATE getRecommandState();

	/**
	 * 设置状态信息
	 */
	public abstract void setNeedShow(RECOMMANDSTATE state);

	public abstract void startDanmuOnClick(boolean open);
	
	/**
	 * 返回videoInfo信息
	 * @return
	 */
	public abstract VideoInfoUI getVideoInfoUI();
	
	/**
	 * 拖拽事件
	 */
	public abstract void seekPlayOnClick(int progress);
	
	/**
	 * 获取播放位置
	 * @return
	 */
	public abstract long getPlayPostion();
	
	/**
	 * 获取播放长度
	 * @return
	 */
	public abstract long getTotlePlayTime();
	
	/**
	 * 退出全屏
	 */
	public abstract void exitFullScreen();

	public abstract void reOpen(int definition, String newUrl,  final String expectName, TVK_NetVideoInfo.RecommadInfo Info);

	public abstract void setXYaxis(int i);

	
	public abstract boolean isHaveDlnaDecive();
	
	public abstract void prepareDlnaOnClick();

	public abstract void changeDlnaDeviceOnClick();

	public abstract void stopDlnaByCancel();
	
	public abstract String getDlnaDeviceName();
	
	public abstract void setVideoScaleParam(int curScreenMode, int showBottomVideoHeight, float movePadding);
	
	public abstract int getTryTime();

	public abstract int getDlnaVolume();
	public abstract void setDlnaVolume(int volume);
	
	public abstract void startDanmu();
	public abstract void stopDanmu();
	
	public abstract void preLoading();
	
	/**
	 * Recommendation fetch state read by UIManager.stopPlay. NO_REQUEST makes it call preLoading
	 * and set NEED_REQUEST, and REQUESTING makes it set JUST_NEED_SHOW. Any other value leads to
	 * no action there.
	 */
	public enum RECOMMANDSTATE {
		NO_REQUEST,
		REQUESTING,
		REQUEST_END,
		NEED_REQUEST,
		JUST_NEED_SHOW
	}
}
