package com.evlelor.main.screen;

import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;

import com.renrilia.constant.Config;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher writes the share-app icon that the WeChat share takes as its thumbnail. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppIconTest {

	@BeforeClass
	public static void startServer() throws Exception {
		server.KidsContentServer.shared();
	}

	@Test
	public void launcherWritesTheShareIcon() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNotNull(BitmapFactory.decodeFile(Config.COVER_PATH[Config.MAIN_INDEX] + "share_app_icon.jpg"));
	}
}
