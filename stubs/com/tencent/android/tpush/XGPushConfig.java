// Stand-in for the XG push SDK (com.tencent.android.tpush): its settings.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	private static boolean debug;

	public static void enableDebug(Context context, boolean enable) {
		debug = enable;
	}
}
