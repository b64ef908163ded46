/*
 * Holds the player UI settings as one shared static instance plus a static scheme. UIManager reads
 * mScheme once when it is built and reads mHaveController and mUseNewRecommend from mCurrentConfig
 * on each call.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

public class UIconfig {
	public static UIconfig mCurrentConfig = new UIconfig(); 
	public enum SCHEME{LIMIT_STYPE,COMMON_STYLE,RECOMMAND_STYLE,NONE_STYLE};
	
	/**
	 * Defaults to COMMON_STYLE. NONE_STYLE matches none of UIManager's scheme branches, so no
	 * controller is built at construction or in startPlay.
	 */
	public static SCHEME mScheme = SCHEME.COMMON_STYLE;
	public boolean mHaveController = true;	//是否需要controller
	public boolean mHaveDlna = false;
	public boolean mUseNewRecommend = false;
	public boolean mHaveDanmu = false;
	public boolean mHaveBannar = false;
	public boolean mHaveScreenShot = false;
	public boolean mHaveShowMore = true;
	public boolean mHaveBackLiteBtn = true;
	public boolean mHaveBackBtn = true;
	public boolean mHaveEspi = false;
	public boolean mHaveDefn = true;/*清晰度选择按钮控制*/
	public boolean mHaveMultiTouchScale = false;
	public boolean mHaveWatchlist = false;
	public boolean mHaveCacheDownload = true;
	static UIconfig CONFIG;

	public enum mCurrentConfig {
		LIMIT_STYPE
	}

	public enum RESPANSESTATE {
		BACK_CLICK_ON_FULLSCREEN,
		JUST_NEED_SHOW,
		ATTATION_CLICK,
		BACK_CLICK,
		CACHE_CLICK
	}
}
