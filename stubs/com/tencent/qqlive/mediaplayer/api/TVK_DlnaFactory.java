// Stand-in for the Tencent video SDK's DLNA factory. No casting stack is here: the manager finds no
// device, and a cast without a device only reports the end state (1).
package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;
import java.util.List;

public class TVK_DlnaFactory {
	private static TVK_IDlnaMgr instance;

	public static synchronized TVK_IDlnaMgr getDlnaInstance() {
		if (instance == null) {
			instance = new TVK_IDlnaMgr() {
				private final List<TVK_DlnaDevice> devices = new ArrayList<TVK_DlnaDevice>();
				private final List<DlnaListener> listeners = new ArrayList<DlnaListener>();

				public boolean isHasDevice() {
					return !devices.isEmpty();
				}

				public void search(boolean force) {
				}

				public List<TVK_DlnaDevice> getAvaiableDevice() {
					return devices;
				}

				public void register(DlnaListener l) {
					if (!listeners.contains(l)) {
						listeners.add(l);
					}
				}

				public void unRegister(DlnaListener l) {
					listeners.remove(l);
				}

				public void cast(TVK_DlnaDevice device, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo,
						String defn, long startPosition, long skipEnd) {
					if (device == null || !devices.contains(device)) {
						for (DlnaListener l : new ArrayList<DlnaListener>(listeners)) {
							l.onStateChanged(1);
						}
					}
				}

				public void switchCastDevice(TVK_DlnaDevice device) {
				}
			};
		}
		return instance;
	}
}
