// Stand-in for the Tencent video SDK's DLNA casting manager interface.
package com.tencent.qqlive.mediaplayer.api;

import java.util.List;

public interface TVK_IDlnaMgr {
	boolean isHasDevice();

	void search(boolean force);

	List<TVK_DlnaDevice> getAvaiableDevice();

	void register(DlnaListener listener);

	void unRegister(DlnaListener listener);

	void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String defn,
			long startPosition, long skipEnd);

	void switchCastDevice(TVK_DlnaDevice device);

	interface DlnaListener {
		void onStateChanged(int state);

		void onDlnaDeviceChange();
	}
}
