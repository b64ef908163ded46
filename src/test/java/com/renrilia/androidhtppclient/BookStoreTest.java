package com.renrilia.androidhtppclient;

import static com.renrilia.androidhtppclient.BooksTestSupport.launcher;
import static com.renrilia.androidhtppclient.BooksTestSupport.next;
import static com.renrilia.androidhtppclient.BooksTestSupport.status;
import static com.renrilia.androidhtppclient.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.kidspay.PayDialog;
import com.evlelor.main.screen.MainActivity;
import com.evlelor.main.screen.MainScreenConfig;
import com.evlelor.personalcenter.AccountTestSupport;
import com.renrilia.LoginState;
import com.renrilia.bean.KidBook;
import com.renrilia.bean.RecommendInfo;
import com.renrilia.constant.Utility;
import com.renrilia.db.DBManager;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.view.BookDefineView;
import com.renrilia.view.ExchangeDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The book stores, reached from the launcher, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

	@Before
	public void setUp() throws Exception {
		BooksTestSupport.device();
	}

	/** Launcher -> school house -> the school store, once it lists the books of category cat. */
	private static BookStoreThreeActivity school(final int cat) throws Exception {
		return school(launcher(), cat);
	}

	private static BookStoreThreeActivity school(MainActivity main, final int cat) throws Exception {
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(7);
		shadowOf(Looper.getMainLooper()).idle();
		final BookStoreThreeActivity s = next(main, BookStoreThreeActivity.class);
		waitFor("category " + cat, new Callable<Boolean>() {
			public Boolean call() {
				return shown(s).size() == 4 && shown(s).get(0) / 1000 == cat;
			}
		});
		return s;
	}

	/** The bids of the cells the grid shows. */
	private static ArrayList<Integer> shown(BookStoreThreeActivity s) {
		ArrayList<Integer> bids = new ArrayList<Integer>();
		for (int i = 0; i < s.bookAdapter.getCount(); i++) {
			bids.add(((BookDefineView) s.bookAdapter.getView(i, null, s.bookGridView)).bookId);
		}
		return bids;
	}

	private static void tap(BookStoreThreeActivity s, int id) {
		s.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storeLoadsCategoryFromServerIntoCacheAndFetchesCovers() throws Exception {
		school(7);
		assertEquals(4, DBManager.getInstance().getCategoryBooks(7).size());
		waitFor("a cover", new Callable<Boolean>() {
			public Boolean call() {
				return new File(com.renrilia.constant.Config.COVER_PATH[com.renrilia.constant.Config.MAIN_INDEX] + "cover7001.jpg").exists();
			}
		});
	}

	@Test
	public void tabSwitchShowsTheOtherCategory() throws Exception {
		final BookStoreThreeActivity s = school(7);
		tap(s, R.id.bookthree_title_abc_select_layout);
		assertEquals(1, BookStoreThreeActivity.categoryId);
		waitFor("category 1", new Callable<Boolean>() {
			public Boolean call() {
				return shown(s).size() == 4 && shown(s).get(0) / 1000 == 1;
			}
		});
	}

	@Test
	public void newestAndHottestSortTheGrid() throws Exception {
		BookStoreThreeActivity s = school(7);
		tap(s, R.id.bookthree_hotbt);
		// The top book first, then by downloads (the stand-in counts other tests' downloads too).
		ArrayList<Integer> hot = shown(s);
		assertEquals(7002, (int) hot.get(0));
		for (int i = 2; i < hot.size(); i++) {
			assertTrue(hot.toString(), DBManager.getInstance().getBook(hot.get(i - 1)).getDowncount()
					>= DBManager.getInstance().getBook(hot.get(i)).getDowncount());
		}
		// Then by publishing time.
		tap(s, R.id.bookthree_newbt);
		assertEquals("[7002, 7004, 7003, 7001]", shown(s).toString());
	}

	@Test
	public void seriesThenAgeFilterTheGrid() throws Exception {
		BookStoreThreeActivity s = school(7);
		waitFor("the series names, which the launcher loads", new Callable<Boolean>() {
			public Boolean call() {
				return DBManager.getInstance().getSubcategoryNames(7).containsValue("经典童话");
			}
		});
		tap(s, R.id.bookthree_xiliebt);
		int series = s.categoryNames.indexOf("经典童话");
		assertTrue(series > 0);
		ListView list = (ListView) s.categoryDialog.findViewById(R.id.list_dialog);
		list.performItemClick(list, series, series);
		assertEquals(3, shown(s).size());
		assertEquals("经典童话", s.xilieButton.getText().toString());
		tap(s, R.id.bookthree_agebt);
		list = (ListView) s.ageDialog.findViewById(R.id.list_dialog);
		list.performItemClick(list, 1, 1);   // "0~3"
		assertEquals("[7003]", shown(s).toString());
		assertEquals("0~3", s.ageButton.getText().toString());
	}

	@Test
	public void keywordSearchFromRecommendedKeywords() throws Exception {
		final BookStoreThreeActivity s = school(7);
		tap(s, R.id.bookthree_search);
		waitFor("keywords", new Callable<Boolean>() {
			public Boolean call() {
				return s.keywordsView.getChildCount() == 5;
			}
		});
		TextView word = null;
		for (int i = 0; i < s.keywordsView.getChildCount(); i++) {
			if ("小红帽".equals(((TextView) s.keywordsView.getChildAt(i)).getText().toString())) {
				word = (TextView) s.keywordsView.getChildAt(i);
			}
		}
		word.performClick();
		waitFor("results", new Callable<Boolean>() {
			public Boolean call() {
				return s.searchGridView.getVisibility() == View.VISIBLE && s.bookAdapter.getCount() > 0;
			}
		});
		assertEquals(7001, shown(s).get(0).intValue());
		assertEquals("小红帽", s.searchEditText.getText().toString());
	}

	@Test
	public void bannerPageOpensItsBookDetail() throws Exception {
		MainActivity main = launcher();
		waitFor("the launcher's news list", new Callable<Boolean>() {
			public Boolean call() {
				return !DBManager.getInstance().getAllRecommendApps().isEmpty();
			}
		});
		RecommendInfo ad = new RecommendInfo();
		ad.setBid(7004);
		ad.setPosition("7");
		ad.setNewsid("900");
		ad.setTitle("龟兔赛跑");
		ad.setImg("");
		DBManager.getInstance().insertRecommendApp(ad);
		final BookStoreThreeActivity s = school(main, 7);
		final BannerPager banner = (BannerPager) ((android.view.ViewGroup) s.findViewById(R.id.bookthree_top_banner)).getChildAt(0);
		waitFor("the banner page", new Callable<Boolean>() {
			public Boolean call() {
				return banner.viewPager.getChildCount() == 1;
			}
		});
		banner.viewPager.getChildAt(0).performClick();
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(7004, ((KidBook) detail.getSerializableExtra("single_book")).getBid());
		assertEquals("900", detail.getStringExtra("newsid"));
		assertEquals(7004, detail.getIntExtra("adBid", 0));
	}

	@Test
	public void freeBookDownloadGoesToTheBag() throws Exception {
		BookStoreThreeActivity s = school(7);
		s.onDownloadBook(7001);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(status(7001) != -1);
		assertTrue(s.downloadStatusMap.get(7001, -1) != -1);
	}

	/** The ABC store's grid, drawn while its covers load and its sort tabs switch, ends with every cover shown. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void storeGridDrawsEveryCoverWhileTabsSwitch() throws Exception {
		MainActivity main = launcher();
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(6);   // the ABC island: category 1
		shadowOf(Looper.getMainLooper()).idle();
		final BookStoreActivityNew s = next(main, BookStoreActivityNew.class);
		final View screen = s.getWindow().getDecorView();
		final Bitmap frame = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		final int[] switches = {0};
		waitFor("every cover shown after 6 tab switches", new Callable<Boolean>() {
			public Boolean call() {
				if (switches[0] < 6) {
					s.findViewById(switches[0]++ % 2 == 0 ? R.id.bookstore_hotbt : R.id.bookstore_newbt).performClick();
				}
				for (int pass = 0; pass < 3; pass++) {   // each layout pass binds the first cell again
					screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
					screen.layout(0, 0, 1280, 800);
					screen.draw(new Canvas(frame));   // a recycled cover throws here
				}
				int shown = 0;
				for (int i = 0; i < s.bookGrid.getChildCount(); i++) {
					Bitmap cover = org.robolectric.util.ReflectionHelpers.getField(s.bookGrid.getChildAt(i), "coverBitmap");
					shown += cover != null && !cover.isRecycled() ? 1 : 0;
				}
				return switches[0] == 6 && s.adapter.getCount() == 4 && shown == 4;
			}
		});
		// A crash on the app's threads closes the database.
		assertEquals(4, DBManager.getInstance().getCategoryBooks(1).size());
		java.io.FileOutputStream out = new java.io.FileOutputStream("target/store-grid.png");
		frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Waits until a dialog of the class, other than the one shown before, is the latest. */
	private static Dialog newDialog(final Class<?> cls, final Dialog before) throws Exception {
		waitFor(cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return cls.isInstance(d) && d != before && d.isShowing();
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Draws the store (each cell takes the button it shows) and taps the button of book bid's cell. */
	private static void tapCellButton(BookStoreThreeActivity s, int bid) {
		View root = s.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		BookDefineView cell = null;
		for (int i = 0; i < s.bookGridView.getChildCount(); i++) {
			if (((BookDefineView) s.bookGridView.getChildAt(i)).bookId == bid) {
				cell = (BookDefineView) s.bookGridView.getChildAt(i);
			}
		}
		int w = ReflectionHelpers.getStaticField(BookDefineView.class, "buttonWidth");
		int h = ReflectionHelpers.getStaticField(BookDefineView.class, "buttonHeight");
		int top = ReflectionHelpers.getStaticField(BookDefineView.class, "buttonTop");
		float x = cell.getWidth() / 2 + w / 2, y = top + h / 2;
		long now = android.os.SystemClock.uptimeMillis();
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		cell.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A priced cell signed out asks for a login; signed in (not VIP) the pay and exchange dialogs end unpaid. */
	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void buyStopsAtLoginThenAtPayAndExchangeDialogs() throws Exception {
		final BookStoreThreeActivity s = school(7);
		tapCellButton(s, 7002);
		Dialog login = newDialog(LoginDialog.class, null);
		AccountTestSupport.type(login, "10003", "111111");
		login.findViewById(R.id.login_ok).performClick();
		waitFor("the login of 10003", new Callable<Boolean>() {
			public Boolean call() {
				return Utility.isLogin(s) && LoginState.vipModel != null && !MainScreenConfig.isClick_login_show;
			}
		});
		tapCellButton(s, 7002);
		newDialog(PayDialog.class, null).findViewById(R.id.pay_dialog_buy).performClick();
		waitFor("the refused order", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("下单失败，请稍后重试！");
			}
		});
		tapCellButton(s, 7003);
		// The coin exchange asks the stand-in, which answers unpaid: the book is neither paid nor added.
		newDialog(ExchangeDialog.class, null).findViewById(R.id.exchange_dialog_buy).performClick();
		waitFor("the exchange answer", new Callable<Boolean>() {
			public Boolean call() {
				return ExchangeDialog.mProgress != null && !ExchangeDialog.mProgress.isShowing();
			}
		});
		assertEquals(0, DBManager.getInstance().getBook(7003).getXpaid());
		assertEquals(-1, status(7002));
		assertEquals(-1, status(7003));
	}

	@Test
	public void offlineStoreShowsRetryImageAndRetryLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		MainActivity main = launcher();
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(10);   // the puzzle island: category 2, which no other test loads
		shadowOf(Looper.getMainLooper()).idle();
		final BookStoreActivityNew s = next(main, BookStoreActivityNew.class);
		assertEquals(View.VISIBLE, s.noNetImage.getVisibility());
		assertEquals(0, s.adapter.getCount());
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		s.noNetImage.performClick();
		waitFor("books after retry", new Callable<Boolean>() {
			public Boolean call() {
				return s.adapter.getCount() == 4;
			}
		});
		assertEquals(View.GONE, s.noNetImage.getVisibility());
	}

	@Test
	public void touchesReachTheStoreOnceItHasTheFocus() throws Exception {
		BookStoreThreeActivity s = school(7);
		View back = s.findViewById(R.id.bookthree_backbt);
		s.onWindowFocusChanged(true);   // as the window manager does once the store shows
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		int[] at = new int[2];
		back.getLocationInWindow(at);
		float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
		long now = android.os.SystemClock.uptimeMillis();
		s.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		s.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
	}

	@Test
	public void sortPutsTopBooksFirstThenNewestOrMostDownloaded() throws Exception {
		BookStoreThreeActivity s = school(7);
		s.topBookList.clear();
		s.topBookList.add(book(1, 0, 10, 300));
		s.topBookList.add(book(2, 1, 5, 100));
		s.topBookList.add(book(3, 0, 30, 200));
		s.sortTopBooks(true);
		assertEquals("2,3,1", bids(s.topBookList));
		s.sortTopBooks(false);
		assertEquals("2,1,3", bids(s.topBookList));
	}

	private static KidBook book(int bid, int top, long time, int downcount) {
		KidBook b = new KidBook();
		b.setBid(bid);
		b.setTop(top);
		b.setXpublishtime(time);
		b.setDowncount(downcount);
		return b;
	}

	private static String bids(ArrayList list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			sb.append(sb.length() == 0 ? "" : ",").append(((KidBook) o).getBid());
		}
		return sb.toString();
	}
}
