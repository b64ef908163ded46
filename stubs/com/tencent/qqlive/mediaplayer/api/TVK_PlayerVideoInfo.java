// Stand-in for the Tencent video SDK's TVK_PlayerVideoInfo: what to play (play type, video id, cover id).
package com.tencent.qqlive.mediaplayer.api;

public class TVK_PlayerVideoInfo {
	private int playType;
	private String vid;
	private String cid;

	public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
		this.playType = playType;
		this.vid = vid;
		this.cid = cid;
	}

	public int getPlayType() {
		return playType;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
}
