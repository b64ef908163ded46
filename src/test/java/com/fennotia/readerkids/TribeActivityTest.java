package com.fennotia.readerkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.renrilia.gl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tribe page: shown in the screen's own web view, closed by its close button. */
@RunWith(RobolectricTestRunner.class)
public class TribeActivityTest {

	@Test
	public void showsTheTribePageAndCloses() {
		TribeActivity activity = Robolectric.buildActivity(TribeActivity.class).setup().get();
		assertTrue(WebViewHelper.webViewList.contains(TribeActivity.getWebView()));
		assertTrue(String.valueOf(TribeActivity.getWebView().getTag()).startsWith("http://buluo.qq.com/"));

		long t = SystemClock.uptimeMillis();
		activity.findViewById(R.id.btn_close).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(activity.isFinishing());
		assertEquals(10035, AppActivity.instance.lastMessage);
		assertTrue(WebViewHelper.webViewList.isEmpty());
	}
}
