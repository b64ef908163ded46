package com.renrilia.gl.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fennotia.readerkids.AppActivity;
import com.fennotia.readerkids.VideoPlayer;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The push receiver, given a notification click as the push service broadcasts it. */
@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {

	private static Intent click(String customContent) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("feedback_type", XGPushBaseReceiver.TYPE_NOTIFACTION_CLICKED);
		intent.putExtra("action_type", 0L);
		intent.putExtra("custom_content", customContent);
		return intent;
	}

	@After
	public void tearDown() {
		VideoPlayer.rootLayout = null;
	}

	@Test
	public void clickedNotificationHandsItsContentToTheHost() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(click("{\"bid\":12}"));
		ShadowLooper.idleMainLooper();
		assertEquals(10018, AppActivity.instance.lastMessage);
		assertEquals("{\"bid\":12}", AppActivity.instance.lastContent);
		assertEquals("{\"bid\":12}", AppActivity.xgCustomContent);
	}

	@Test
	public void clickWhileTheVideoWindowShowsClosesItFirst() {
		Application app = RuntimeEnvironment.getApplication();
		VideoPlayer.rootLayout = new View(app);
		VideoPlayer.rootLayout.setVisibility(View.VISIBLE);
		app.sendBroadcast(click("{\"bid\":13}"));
		ShadowLooper.idleMainLooper();
		assertEquals(10020, AppActivity.instance.lastMessage);
	}
}
