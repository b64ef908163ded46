// Stand-in for the Tencent video SDK's logger: forwards to android.util.Log.
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

public class LogUtil {
	public static void printTag(String file, int line, String level, String tag, String format, Object... args) {
		String msg;
		try {
			msg = (args == null || args.length == 0) ? format : String.format(format, args);
		} catch (RuntimeException e) {
			msg = format;
		}
		msg = file + ":" + line + " " + msg;
		if ("ERROR".equals(level)) {
			Log.e(tag, msg);
		} else if ("WARNING".equals(level)) {
			Log.w(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}
}
