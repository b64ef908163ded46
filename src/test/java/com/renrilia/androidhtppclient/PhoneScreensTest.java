package com.renrilia.androidhtppclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evlelor.main.screen.AppState;
import com.evlelor.main.screen.MainActivity;
import com.evlelor.main.screen.ScreenConfig;
import com.evlelor.main.screen.SurfaceCompositorShadow;
import com.evlelor.personalcenter.PersonalCenterActivity;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.view.VipDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a phone of 360 by 740 dp (landscape), the way in from the launcher by touch: the controls
 * each screen's code uses have a size, lie whole on the screen and take a finger at their middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-xxhdpi", shadows = SurfaceCompositorShadow.class)
public class PhoneScreensTest {
	private ActivityController<MainActivity> launcher;

	private static String name(View v) {
		return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Fails unless v shows, has a size, lies on the screen and is pressed by a finger at its middle; then lifts the finger. */
	private static void touch(View v, float fx, float fy) {
		assertTrue(name(v) + " is not shown", v.isShown());
		assertTrue(name(v) + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		DisplayMetrics dm = v.getResources().getDisplayMetrics();
		Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
		Rect box = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
		assertTrue(name(v) + " at " + box + " is off the screen " + screen, screen.contains(box));
		View root = v.getRootView();
		int[] rootAt = new int[2];
		root.getLocationOnScreen(rootAt);
		float x = box.left + v.getWidth() * fx - rootAt[0], y = box.top + v.getHeight() * fy - rootAt[1];
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(150);
		if (v.isClickable()) {
			assertTrue(name(v) + " does not take the touch", v.isPressed());
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	private static void touch(View v) {
		touch(v, 0.5f, 0.5f);
	}

	private static void touchAll(Activity a, int... ids) {
		for (int id : ids) {
			touch(a.findViewById(id));
		}
	}

	/** A tap on the launcher's scene inside the drawn hot area r, which must lie on the screen. */
	private void tapScene(Rect r) {
		MainActivity main = launcher.get();
		DisplayMetrics dm = main.getResources().getDisplayMetrics();
		assertTrue(r + " is off the screen", new Rect(0, 0, dm.widthPixels, dm.heightPixels).contains(r));
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		launcher.pause().resume();
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
		idle(100);
	}

	/** The screen the last touch started, shown and focused as the device would. */
	private static <T extends Activity> T opened(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertTrue(intent.getComponent().getClassName(), cls.getName().equals(intent.getComponent().getClassName()));
		T a = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
		idle(600);
		return a;
	}

	private static <T extends Dialog> T shown(Class<T> cls) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no " + cls.getSimpleName() + ": " + d, cls.isInstance(d) && d.isShowing());
		return cls.cast(d);
	}

	@Test
	public void walkFromTheLauncherByTouch() throws Exception {
		BooksTestSupport.device();
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		BooksTestSupport.waitFor("the scene", () -> !ScreenConfig.showLoading && SurfaceCompositorShadow.frames > 2);
		AppState.showHelp = false;

		tapScene(AppState.wishStarRect);
		LoginDialog login = shown(LoginDialog.class);
		touch(login.findViewById(R.id.login_username));
		((EditText) login.findViewById(R.id.login_username)).setText("10003");
		touch(login.findViewById(R.id.login_pwd));
		((EditText) login.findViewById(R.id.login_pwd)).setText("111111");
		touch(login.findViewById(R.id.login_ok));
		BooksTestSupport.waitFor("the login", () -> com.renrilia.LoginState.vipModel != null && !ScreenConfig.isClick_login_show);

		tapScene(AppState.wishStarRect);
		PersonalCenterActivity pc = opened(launcher.get(), PersonalCenterActivity.class);
		touchAll(pc, R.id.pc_tab_1, R.id.pc_tab_2, R.id.pc_tab_3, R.id.pc_tab_4, R.id.pc_tab_5);
		BooksTestSupport.waitFor("the VIP offers", () -> ((ViewGroup) pc.findViewById(R.id.vip_gridview)).getChildCount() > 0);
		ViewGroup offer = (ViewGroup) ((ViewGroup) pc.findViewById(R.id.vip_gridview)).getChildAt(0);
		touch(offer.getChildAt(offer.getChildCount() - 1));
		VipDialog vip = shown(VipDialog.class);
		touch(vip.findViewById(R.id.vip_dialog_vipmore));
		assertNotNull("更多 opens the VIP tab", shadowOf(pc).getNextStartedActivity());
		touchAll(pc, R.id.pc_back);

		tapScene(AppState.bagButtonRect);
		BagActivity bag = opened(launcher.get(), BagActivity.class);
		touchAll(bag, R.id.nobook_gostore);
		assertNotNull("去书城 opens a store", shadowOf(bag).getNextStartedActivity());

		tapScene(AppState.schoolButtonRect);
		BookStoreThreeActivity store = opened(launcher.get(), BookStoreThreeActivity.class);
		BooksTestSupport.waitFor("a book's detail from its cover", () -> {
			if (store.bookGridView.getChildCount() > 0) {
				touch(store.bookGridView.getChildAt(0), 0.15f, 0.3f);
			}
			return shadowOf(store).peekNextStartedActivity() != null;
		});
		BookDetailActivity detail = opened(store, BookDetailActivity.class);
		touchAll(detail, R.id.book_new_detail_sharetext, R.id.book_detail_new_book_download, R.id.book_detail_new_exit);
		assertTrue("the price line is squeezed", detail.findViewById(R.id.book_detail_new_book_price).getHeight() * 2
				> detail.findViewById(R.id.book_detail_new_book_size).getHeight());
		touchAll(store, R.id.bookthree_newbt, R.id.bookthree_hotbt, R.id.bookthree_search, R.id.bookthree_searchbook_bt,
				R.id.bookthree_backbt);

		tapScene(AppState.tongyaoButtonRect);
		ChildrenSongActivity songs = opened(launcher.get(), ChildrenSongActivity.class);
		ViewGroup series = (ViewGroup) songs.findViewById(R.id.children_bookstore_list);
		BooksTestSupport.waitFor("the series", () -> series.getChildCount() > 0);
		touch(series.getChildAt(0));
		touchAll(songs, R.id.imageViewIcon);
		idle(1000);
		touchAll(songs, R.id.children_pre, R.id.children_next, R.id.children_cycle, R.id.children_list,
				R.id.children_share, R.id.children_sound, R.id.children_second_back);
		songs.finish();

		tapScene(AppState.aboutButtonRect);
		AboutActivity about = opened(launcher.get(), AboutActivity.class);
		touchAll(about, R.id.setting_delete_bt, R.id.feedbackView, R.id.qqEditText, R.id.phoneEditText, R.id.recommendView);
		ViewGroup row = (ViewGroup) ((ViewGroup) about.findViewById(R.id.recommend_listview)).getChildAt(0);
		touch(row.findViewById(R.id.recommend_item_btn_down));
		touchAll(about, R.id.settingView, R.id.freshman_help_bt);
	}
}
