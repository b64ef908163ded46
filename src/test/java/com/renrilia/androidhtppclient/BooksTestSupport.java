package com.renrilia.androidhtppclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.evlelor.main.screen.MainActivity;
import com.renrilia.LoginState;
import com.renrilia.download.DownLoadManager;
import com.renrilia.bean.DownBook;
import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** What the book detail and bag tests share: the device (Wi-Fi, free space), waiting, and the way in from the launcher. */
final class BooksTestSupport {

	static String serverUrl;

	/** Wi-Fi up, room on the card, the app's folders (each test gets a fresh card), nobody logged in, an empty bag. */
	static void device() throws Exception {
		serverUrl = server.KidsContentServer.shared();
		LoginState.vipModel = null;
		DownLoadManager.getInstance().stopCurrentThead(null);
		for (DownBook b : DBManager.getInstance().getAllDownBook()) {
			DBManager.getInstance().deleteDownBook(b.getBid() + "");
		}
		DownLoadManager.getInstance().getNewBooks();
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(new File(Config.BOOK_PATH[Config.MAIN_INDEX]), 100000, 100000, 100000);
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing or broken image file decodes to null
		new File(Config.BOOK_PATH[Config.MAIN_INDEX]).mkdirs();
		new File(Config.COVER_PATH[Config.MAIN_INDEX]).mkdirs();
		new File(Config.PROPERTIES_PATH[Config.MAIN_INDEX]).createNewFile();
	}

	/** Runs the main looper (advancing its clock) until the condition holds. */
	static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!Boolean.TRUE.equals(cond.call())) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** A bag row for the stand-in's book bid, as the store's add makes it. */
	static DownBook bagBook(int bid, int status, int done, int total) {
		DownBook b = new DownBook();
		b.setBid(bid);
		b.setName("书" + bid);
		b.setEngine("bluepin");
		b.setBookurl(serverUrl + "/files/books/b" + bid + ".zip");
		b.setDownstatus(status);
		b.setDownlength(done);
		b.setSumlength(total);
		b.save(RuntimeEnvironment.getApplication(), bid);
		return b;
	}

	static int status(int bid) {
		DownBook b = DBManager.getInstance().getDownloadItem(bid);
		return b == null ? -1 : b.getStatus();
	}

	/** The activity that from started last, built and resumed; it must be of class cls. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static MainActivity launcher() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // no double tap
		return main;
	}

	/** Launcher -> 启蒙 store -> tap on the cover of book bid -> its detail page. */
	static BookDetailActivity detailFromStore(final int bid) throws Exception {
		MainActivity main = launcher();
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(7);
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(main).getNextStartedActivity();
		final ActivityController<BookStoreThreeActivity> c = Robolectric.buildActivity(BookStoreThreeActivity.class, intent).setup();
		final BookStoreThreeActivity store = c.get();
		waitFor("the store to list book " + bid, new Callable<Boolean>() {
			public Boolean call() {
				c.pause().resume();
				store.onClickBook(bid);
				return shadowOf(store).peekNextStartedActivity() != null;
			}
		});
		return next(store, BookDetailActivity.class);
	}
}
