// Stand-in for the Tencent MID SDK's com.tencent.mid.api.MidService. The device-id service cannot
// be reached, so every request answers onFail.
package com.tencent.mid.api;

import android.content.Context;

public class MidService {
	public static final int ERROR_NO_SERVICE = -1;

	public static void requestMid(Context context, MidCallback callback) {
		if (callback != null) {
			callback.onFail(ERROR_NO_SERVICE, "MID service not available");
		}
	}
}
