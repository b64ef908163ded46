// Stand-in for the Tencent video SDK's TVK_DlnaDevice: a TV found for casting.
package com.tencent.qqlive.mediaplayer.api;

public class TVK_DlnaDevice {
	private String mainName;
	private boolean usable;

	public String getMainName() {
		return mainName;
	}

	public boolean isUsable() {
		return usable;
	}
}
