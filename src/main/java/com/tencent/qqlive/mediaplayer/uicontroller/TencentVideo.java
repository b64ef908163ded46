/*
 * Returns the application context through a static call, read from the MainApplication singleton
 * instance each time.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;

import com.fennotia.readerkids.MainApplication;

public class TencentVideo {

	public static Context getApplicationContext() {
		return MainApplication.instance.getApplicationContext();
	}
}
