package com.renrilia.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download demo screen: the listener's length and progress events move its SeekBar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void progressMovesTheBar() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		a.onDownloadStart();
		a.onLengthReceived(400);
		a.onProgress(100, 400);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(25, a.progressBar.getProgress());
	}
}
