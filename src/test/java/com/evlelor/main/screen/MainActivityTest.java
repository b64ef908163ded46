package com.evlelor.main.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.renrilia.androidhtppclient.AboutActivity;
import com.renrilia.androidhtppclient.BagActivity;
import com.renrilia.db.DBManager;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.update.UpdateDialog;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main scene's jobs, from the launcher activity on a 1280x800 screen, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = SurfaceCompositorShadow.class)
public class MainActivityTest {
	ActivityController<MainActivity> controller;
	MainActivity main;

	@Before
	public void launch() throws Exception {
		server.KidsContentServer.shared();
		ScreenConfig.isClick_login_show = false;
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.nanoTime() + 30000000000L;
		while (!condition.call()) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** A finger down and up at the centre of the rect, 0.6 s after the last tap. */
	void tap(Rect r) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Thread.sleep(600);
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sceneIsDrawnWithWelcomeThenIdleKangaroo() throws Exception {
		assertEquals("welcome animation", 5, AppState.animationState);
		waitFor("scene frames", () -> !ScreenConfig.showLoading && SurfaceCompositorShadow.frames > 3);
		Bitmap frame = SurfaceCompositorShadow.lastFrame();
		Bitmap background = BitmapFactory.decodeResource(main.getResources(), R.drawable.main_bg);
		assertEquals(background.getPixel(0, 0), frame.getPixel(5, 790));
		Bitmap about = BitmapFactory.decodeResource(main.getResources(), R.drawable.about);
		assertEquals(about.getPixel(0, 0), frame.getPixel(AppState.aboutDst.left + 2, AppState.aboutDst.top + 2));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals("idle after the welcome", 0, AppState.animationState);
	}

	@Test
	public void tapsRouteByTouchArea() throws Exception {
		AppState.showHelp = true;
		tap(AppState.yizhiButtonRect);
		assertFalse("the first tap only hides the help", AppState.showHelp);
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		tap(AppState.bagButtonRect);
		assertEquals(BagActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();
		tap(AppState.aboutButtonRect);
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		controller.pause().resume();

		tap(AppState.wishStarRect);
		android.app.Dialog login = ShadowDialog.getLatestDialog();
		assertTrue("not logged in: login dialog", login instanceof LoginDialog);
		tap(AppState.wishStarRect);
		assertEquals("a second tap opens no second dialog", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog).count());
		login.findViewById(R.id.login_dialog_close).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ScreenConfig.isClick_login_show);

		tap(AppState.unicycleRect);
		assertTrue("a kangaroo action", AppState.animationState >= 8 && AppState.animationState <= 12);
	}

	@Test
	public void callboardAdIsFetchedAndApplePromptShowsForFiveSeconds() throws Exception {
		File ad = new File(com.renrilia.constant.Config.COVER_PATH[com.renrilia.constant.Config.MAIN_INDEX] + "ad100003_503.jpg");
		waitFor("update check", () -> main.getSharedPreferences("CHECK_UPDATE_AD", 0).getLong("CHECK_UPDATE_AD", 0) > 0);
		Bitmap[] fetched = new Bitmap[1];
		waitFor("the stand-in's callboard ad", () -> ad.exists() && (fetched[0] = BitmapFactory.decodeFile(ad.getPath())) != null);
		int adColour = fetched[0].getPixel(5, 5);
		Rect board = AppState.callboardDst;
		waitFor("the ad drawn", () -> SurfaceCompositorShadow.lastFrame().getPixel(board.centerX(), board.centerY()) == adColour);

		int promptColour = BitmapFactory.decodeResource(main.getResources(), R.drawable.apple_prompt).getPixel(0, 0);
		Rect prompt = AppState.applePromptDst;
		tap(AppState.appleRect); // the first tap of a first start only hides the help
		tap(AppState.appleRect);
		waitFor("the apple prompt", () -> SurfaceCompositorShadow.lastFrame().getPixel(prompt.centerX(), prompt.centerY()) == promptColour);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		waitFor("the prompt gone", () -> SurfaceCompositorShadow.lastFrame().getPixel(prompt.centerX(), prompt.centerY()) != promptColour);
	}

	@Test
	public void backOnceWarnsTwiceExits() throws Exception {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("after 1.5 s a press warns again", ShadowProcess.wasKilled(Process.myPid()));
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			throw new AssertionError("no exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		for (Class<?> store : new Class<?>[] { com.renrilia.db.DBHelper.class, DBManager.class, com.renrilia.download.db.DownFileHelper.class }) {
			java.lang.reflect.Field instance = store.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// The exit closed the process-wide stores; the next test's process opens new ones.
		DBManager.init(RuntimeEnvironment.getApplication());
		com.renrilia.download.db.DownFileHelper.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void startReportsUpdatesAndRefreshesCategories() throws Exception {
		waitFor("sid from the stand-in", () -> main.getSharedPreferences("SID_KEY", 0).getString("SID_KEY", null) != null);
		waitFor("update check", () -> main.getSharedPreferences("CHECK_UPDATE_AD", 0).getLong("CHECK_UPDATE_AD", 0) > 0);
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		waitFor("sub-categories", () -> main.getSharedPreferences("lastRefreshBook", 0).getLong("lastTime", 0) > 0);
		assertFalse(DBManager.getInstance().getCategories(1).isEmpty());
		assertFalse(DBManager.getInstance().getRecommendList().isEmpty());

		UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
		((Button) update.findViewById(R.id.update_ok)).performClick();
		waitFor("the APK", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
		assertTrue(new File(UpdateDialog.apkPath).length() > 0);
	}
}
