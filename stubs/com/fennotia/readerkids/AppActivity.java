// Stand-in for the cocos engine host activity of the app's other version (com.fennotia.readerkids.AppActivity).
// This version has no engine: the host is always present as a plain object that keeps the flags the
// code sets and takes the messages the code sends to the engine (onNotifyMessage), logging them and
// keeping the last one.
package com.fennotia.readerkids;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppActivity {

	public static AppActivity instance = new AppActivity();

	/** The host's video player window; bound by the video stand-in when a player screen opens. */
	public static VideoPlayer vp;

	public static boolean isInShareMode = false;

	public static boolean isBackground = false;

	public static int bluePinDuratio = 0;

	public static String xgCustomContent = null;

	public static String storageRootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator;

	public int lastMessage;
	public int lastArg1;
	public int lastArg2;
	public String lastContent;

	public void onNotifyMessage(int what, int arg1, int arg2, String content) {
		Log.i("AppActivity", "onNotifyMessage " + what + " " + arg1 + " " + arg2 + " " + content);
		lastMessage = what;
		lastArg1 = arg1;
		lastArg2 = arg2;
		lastContent = content;
	}

	public static void nativeUtilsNotifyMessage(int what, int arg1, int arg2, String content, boolean toEngine) {
		instance.onNotifyMessage(what, arg1, arg2, content);
	}

	public static void setWebViewContent() {
	}
}
