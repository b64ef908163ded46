package com.fennotia.readerkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.api.TVK_StandInPlayer;
import com.tencent.qqlive.mediaplayer.uicontroller.Playerror;
import com.tencent.qqlive.mediaplayer.uicontroller.playerController.Loading;
import com.tencent.qqlive.mediaplayer.uicontroller.playerController.MediaControllerView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The video screen started by its intent, played through the stand-in core and the app's player UI. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class SmallPlayerActivityTest {

	private ActivityController<SmallPlayerActivity> controller;

	private SmallPlayerActivity open(String videoId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallPlayerActivity.class);
		intent.putExtra("videoId", videoId);
		controller = Robolectric.buildActivity(SmallPlayerActivity.class, intent).setup();
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (c != null) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}

	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static TextView findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = findText(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void opensPlaysPausesSeeksAndClosesAtTheEnd() throws Exception {
		SmallPlayerActivity activity = open("v0012abc");
		View root = activity.getWindow().getDecorView();
		TVK_StandInPlayer player = field(activity, "mVideoPlayer");
		assertNotNull("loading shows while preparing", find(root, Loading.class));

		ShadowLooper.idleMainLooper(TVK_StandInPlayer.PREPARE_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(player.isPlaying());
		assertNull("loading hides once prepared", find(root, Loading.class));

		MediaControllerView controls = find(root, MediaControllerView.class);
		View playPause = field(controls, "mStartPauseButton");
		playPause.performClick();
		assertFalse(player.isPlaying());
		playPause.performClick();
		assertTrue(player.isPlaying());

		SeekBar seekBar = field(controls, "mPlaySeekBar");
		seekBar.setProgress(500);
		((SeekBar.OnSeekBarChangeListener) field(controls, "mSeekBarListener")).onStopTrackingTouch(seekBar);
		assertEquals(15000, player.getCurrentPostion());

		ShadowLooper.idleMainLooper(TVK_StandInPlayer.CLIP_DURATION, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue("completion closes the screen", activity.isFinishing());
	}

	@Test
	public void fullScreenThenBackLeavesTheScreen() throws Exception {
		SmallPlayerActivity activity = open("v0012abc");
		ShadowLooper.idleMainLooper(TVK_StandInPlayer.PREPARE_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		MediaControllerView controls = find(activity.getWindow().getDecorView(), MediaControllerView.class);
		((View) field(controls, "mFullScreen")).performClick();
		assertEquals(View.VISIBLE, VideoPlayer.backgroundLayout.getVisibility());

		((View) field(controls, "mBack")).performClick();
		TVK_StandInPlayer player = field(activity, "mVideoPlayer");
		assertFalse(player.isPlaying());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void definitionButtonListsTheDefinitionsAndAChosenOnePlaysOnFromThePosition() throws Exception {
		SmallPlayerActivity activity = open("v0012abc");
		ShadowLooper.idleMainLooper(TVK_StandInPlayer.PREPARE_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
		View root = activity.getWindow().getDecorView();
		MediaControllerView controls = find(root, MediaControllerView.class);
		TextView button = field(controls, "mDefination");
		assertEquals("高清", button.getText().toString());
		button.performClick();
		View list = field(controls, "mDefnLayout");
		assertEquals(View.VISIBLE, list.getVisibility());
		TVK_StandInPlayer player = field(activity, "mVideoPlayer");
		long position = player.getCurrentPostion();
		findText(list, "超清").performClick();
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(TVK_StandInPlayer.PREPARE_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(player.isPlaying());
		long played = player.getCurrentPostion() - position;
		assertTrue("plays on from " + position + ": " + played, played >= 0 && played < TVK_StandInPlayer.PREPARE_TIME);
		assertEquals("超清", ((TextView) field(controls, "mDefination")).getText().toString());
	}

	@Test
	public void errorOverlayRetriesTheVideo() throws Exception {
		SmallPlayerActivity activity = open("");
		ShadowLooper.idleMainLooper(TVK_StandInPlayer.PREPARE_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
		View root = activity.getWindow().getDecorView();
		assertNotNull(find(root, Playerror.class));
		TextView retry = findText(root, "点击重试");
		assertNotNull(retry);

		retry.performClick();
		assertNull("the overlay's texts are cleared", findText(root, "点击重试"));
		assertNotNull("retry reopens: loading again", find(root, Loading.class));
	}
}
