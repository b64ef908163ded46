package com.renrilia.androidhtppclient;

/**
 * One cover to fetch: its URL and the file it is saved to (DownCoverManager, DownBookManager).
 */
public class CoverInfo {
	private String url;
	private String saveName;

	public CoverInfo(String url, String saveName) {
		this.url = url;
		this.saveName = saveName;
	}

	public String getUrl() {
		return url;
	}

	public String getSaveName() {
		return saveName;
	}
}
