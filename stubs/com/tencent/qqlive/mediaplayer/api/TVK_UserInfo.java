// Stand-in for the Tencent video SDK's TVK_UserInfo: the login cookie and uin used for the play request.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_UserInfo {
	private String loginCookie;
	private String uin;

	public TVK_UserInfo(String loginCookie, String uin) {
		this.loginCookie = loginCookie;
		this.uin = uin;
	}
}
