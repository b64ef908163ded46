package com.fennotia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fennotia.readerkids.AppActivity;
import com.fennotia.readerkids.TSActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** QQ share: TSManager hands the share to TSActivity, which sends it through the QQ SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TSManagerTest {

	@Test
	public void qqShareWithoutQqReportsFailureAndCloses() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		HashMap<String, Object> conf = new HashMap<String, Object>();
		conf.put("AppId", "1101234567");
		TSManager.getInstance().constructionTencent(app, conf);
		TSManager.getInstance().shareContent("http://share.example/book/12", "小熊过河", "推荐", "/nonexistent.png",
				"book", false);
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TSActivity.class.getName(), started.getComponent().getClassName());

		TSActivity activity = Robolectric.buildActivity(TSActivity.class, started).setup().get();
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(activity.isFinishing());
		assertEquals(10005, AppActivity.instance.lastMessage);
		assertEquals(2, AppActivity.instance.lastArg2);
	}
}
