package com.renrilia.androidhtppclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evlelor.main.screen.MainActivity;
import com.renrilia.constant.Config;
import com.renrilia.download.DownLoadManager;
import com.renrilia.gl.R;
import com.renrilia.view.SlipButton;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the main scene's about button, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AboutActivityTest {
	MainActivity main;

	@Before
	public void launch() throws Exception {
		server.KidsContentServer.shared();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		main = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class), intent).setup().get();
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 30000000000L;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The about button as the main scene routes it. */
	AboutActivity openAbout() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Thread.sleep(600);
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(14);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
	}

	@Test
	public void switchesPersist() throws Exception {
		AboutActivity about = openAbout();
		int[] ids = { R.id.setting_music_bt, R.id.setting_wlan_bt, R.id.setting_down_bt, R.id.setting_back_bt };
		boolean[] before = { DownLoadManager.getSound(about), DownLoadManager.getWifiNoDwon(about),
				DownLoadManager.getShowDownloadToast(about), DownLoadManager.getGogBackground(about) };
		for (int id : ids) {
			about.findViewById(id).performClick();
		}
		boolean[] after = { DownLoadManager.getSound(about), DownLoadManager.getWifiNoDwon(about),
				DownLoadManager.getShowDownloadToast(about), DownLoadManager.getGogBackground(about) };
		AboutActivity again = openAbout();
		for (int i = 0; i < ids.length; i++) {
			assertEquals(!before[i], after[i]);
			assertEquals(after[i], ((SlipButton) again.findViewById(ids[i])).isChecked());
		}
	}

	@Test
	public void playTimeLimitSetsTheAlarmAndWarns() throws Exception {
		AboutActivity about = openAbout();
		((RadioButton) about.findViewById(R.id.setting_time15)).setChecked(true);
		assertEquals(15, DownLoadManager.getTokinagaToast(about));
		AlarmManager alarms = (AlarmManager) about.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals("开始计时！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		openAbout();
		assertFalse("reopening restores the choice without starting the timer again", ShadowToast.showedToast("开始计时！"));

		about.findViewById(R.id.setting_time_other).performClick();
		ListView minutes = (ListView) about.popupWindow.getContentView();
		minutes.performItemClick(null, 2, 2);
		assertEquals(45, DownLoadManager.getTokinagaToast(about));
		assertEquals("45分钟", about.timeOtherButton.getText().toString());

		about.sendBroadcast(new Intent("kids.remind.action"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(BaseActivity.timeWarnDialog.isShowing());
		BaseActivity.timeWarnDialog.findViewById(R.id.timewarn_button).performClick();
		assertEquals(null, BaseActivity.timeWarnDialog);
	}

	@Test
	public void deleteCacheEmptiesTheCacheFolders() throws Exception {
		File book = new File(Config.BOOK_PATH[Config.MAIN_INDEX], "old.bundle");
		book.getParentFile().mkdirs();
		assertTrue(book.createNewFile());
		AboutActivity about = openAbout();
		about.findViewById(R.id.setting_delete_bt).performClick();
		assertTrue(about.progressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(book.exists());
		assertFalse(about.progressDialog.isShowing());
	}

	@Test
	public void feedbackIsSentAndAnswered() throws Exception {
		AboutActivity about = openAbout();
		about.findViewById(R.id.feedbackView).performClick();
		about.findViewById(R.id.complete).performClick();
		assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
		about.feedbackEdit.setText("希望多些儿歌");
		about.findViewById(R.id.complete).performClick();
		waitFor("the stand-in's answer", () -> "反馈提交成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recommendListShowsTheNewslist() throws Exception {
		waitFor("the news list", () -> main.getSharedPreferences("CHECK_UPDATE_AD", 0).getLong("CHECK_UPDATE_AD", 0) > 0);
		AboutActivity about = openAbout();
		about.findViewById(R.id.recommendView).performClick();
		ListView list = (ListView) about.findViewById(R.id.recommend_listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example.songs", view.getDataString());
	}
}
