// Stand-in for the application class of the app's other version (com.fennotia.readerkids.MainApplication):
// only its static instance, which the host stand-in (VideoPlayer) sets from the activity it binds to.
package com.fennotia.readerkids;

import android.app.Application;

public class MainApplication {
	public static Application instance;
}
