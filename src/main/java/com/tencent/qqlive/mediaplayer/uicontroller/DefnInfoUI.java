package com.tencent.qqlive.mediaplayer.uicontroller;

/**
 * One definition (resolution) of the video as the player UI lists it.
 */
public class DefnInfoUI {
	private String mDefn;
	private String mDefnShowName;
	private boolean mIsVip;

	public String getmDefn() {
		return mDefn;
	}

	public void setmDefn(String mDefn) {
		this.mDefn = mDefn;
	}

	public String getmDefnShowName() {
		return mDefnShowName;
	}

	public void setmDefnShowName(String mDefnShowName) {
		this.mDefnShowName = mDefnShowName;
	}

	public void setIsVip(boolean isVip) {
		this.mIsVip = isVip;
	}
}
