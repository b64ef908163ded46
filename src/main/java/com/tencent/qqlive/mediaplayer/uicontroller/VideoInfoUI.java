package com.tencent.qqlive.mediaplayer.uicontroller;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.List;

/**
 * The video as the player UI shows it: ids, title, play type (1 = live), try-play seconds and the
 * definitions.
 */
public class VideoInfoUI {
	private String mVid;
	private String mCid;
	private String mTitle;
	private int mPlayType;
	private int mPlayTime;
	private int mExem;
	private long mDuration;
	private TVK_UserInfo mUserInfo;
	private TVK_PlayerVideoInfo mVideoInfo;
	private DefnInfoUI mCurDefn;
	private List<DefnInfoUI> mDefnList;
	private String mVideoItemType;

	public String getmVid() {
		return mVid;
	}

	public void setmVid(String mVid) {
		this.mVid = mVid;
	}

	public String getmCid() {
		return mCid;
	}

	public void setmCid(String mCid) {
		this.mCid = mCid;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public int getmPlayType() {
		return mPlayType;
	}

	public void setmPlayType(int mPlayType) {
		this.mPlayType = mPlayType;
	}

	public int getmPlayTime() {
		return mPlayTime;
	}

	public void setmPlayTime(int mPlayTime) {
		this.mPlayTime = mPlayTime;
	}

	public int getmExem() {
		return mExem;
	}

	public void setmExem(int mExem) {
		this.mExem = mExem;
	}

	public void setmDuration(long mDuration) {
		this.mDuration = mDuration;
	}

	public TVK_UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(TVK_UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	public TVK_PlayerVideoInfo getmVideoInfo() {
		return mVideoInfo;
	}

	public void setmVideoInfo(TVK_PlayerVideoInfo mVideoInfo) {
		this.mVideoInfo = mVideoInfo;
	}

	public DefnInfoUI getmCurDefn() {
		return mCurDefn;
	}

	public void setmCurDefn(DefnInfoUI mCurDefn) {
		this.mCurDefn = mCurDefn;
	}

	public List<DefnInfoUI> getmDefnList() {
		return mDefnList;
	}

	public void setmDefnList(List<DefnInfoUI> mDefnList) {
		this.mDefnList = mDefnList;
	}

	/** Label of the episode list; null shows the default label. */
	public String getVideoItemType() {
		return mVideoItemType;
	}
}
