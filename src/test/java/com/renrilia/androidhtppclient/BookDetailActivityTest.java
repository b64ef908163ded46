package com.renrilia.androidhtppclient;

import static com.renrilia.androidhtppclient.BooksTestSupport.detailFromStore;
import static com.renrilia.androidhtppclient.BooksTestSupport.launcher;
import static com.renrilia.androidhtppclient.BooksTestSupport.next;
import static com.renrilia.androidhtppclient.BooksTestSupport.status;
import static com.renrilia.androidhtppclient.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.kidspay.PayDialog;
import com.evlelor.main.screen.MainActivity;
import com.fennotia.readerkids.bluepin2Activity;
import com.renrilia.LoginState;
import com.renrilia.bean.DownInfo;
import com.renrilia.bean.KidBook;
import com.renrilia.constant.Config;
import com.renrilia.download.db.DownFileService;
import com.renrilia.gl.R;
import com.renrilia.login.LoginDialog;
import com.renrilia.view.ChildrenShareDialog;
import com.renrilia.view.ExchangeDialog;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A book from the store's cover to its pages in the reader, with the purchase gates. */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		BooksTestSupport.device();
	}

	@Test
	public void detailFromStoreCoverFetchesCoverAndScreenshotsAndEnlargesOne() throws Exception {
		final BookDetailActivity d = detailFromStore(7001);
		final String cache = Config.COVER_PATH[Config.MAIN_INDEX];
		waitFor("cover and screenshots", new Callable<Boolean>() {
			public Boolean call() {
				return new File(cache + "cover7001.jpg").exists() && d.screenshotBitmap1 != null
						&& d.screenshotBitmap2 != null && d.screenshotBitmap3 != null;
			}
		});
		assertTrue(java.util.Arrays.toString(new File(cache).list()), new File(cache + "7001screenshot3.jpg").exists());
		d.findViewById(R.id.book_new_detail_img2).performClick();
		assertEquals(View.VISIBLE, d.bigScrollView.getVisibility());
		d.findViewById(R.id.book_new_detail_img_big_layout).performClick();
		assertEquals(View.GONE, d.bigScrollView.getVisibility());
	}

	@Test
	public void freeBookDownloadsInRangesResumesUnzipsAndOpensInTheReader() throws Exception {
		MainActivity main = launcher();
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(12);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final BagActivity bag = next(main, BagActivity.class);
		BookDetailActivity d = detailFromStore(7001);
		final String url = d.singleBook.getDownloadurl();
		d.findViewById(R.id.book_detail_new_book_download).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, status(7001));
		waitFor("the range records", new Callable<Boolean>() {
			public Boolean call() {
				DownInfo[] ranges = DownFileService.instance().getDowned(url);
				return ranges != null && ranges.length >= 3;
			}
		});
		bag.downloadManager.clickBook(bag, 7001, bag.handler); // the bag's tap: pause
		assertEquals(1, status(7001));
		assertTrue(DownFileService.instance().getDowned(url).length >= 3); // kept for the resume
		bag.downloadManager.clickBook(bag, 7001, bag.handler); // and go on
		waitFor("download and unzip", new Callable<Boolean>() {
			public Boolean call() {
				return status(7001) == 5;
			}
		});
		File book = new File(Config.BOOK_PATH[Config.MAIN_INDEX]);
		assertTrue(new File(book, "book7001.bundle/Splash1.png").exists());
		assertFalse(new File(book, "b7001.zip").exists());
		assertTrue(DownFileService.instance().getDowned(url) == null); // the range records are gone

		ImageView button = (ImageView) d.findViewById(R.id.book_detail_new_book_download);
		assertEquals(R.drawable.bookcity_open, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		final BookDetailActivity detail = d;
		waitFor("the reader", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		bluepin2Activity reader = next(d, bluepin2Activity.class);
		assertEquals("Splash1.png", reader.getPage().getName());
		((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("page1.png", reader.getPage().getName());
	}

	@Test
	public void pricedAndCoinBooksAskForLoginThenPayOrExchangeAndAddNothing() throws Exception {
		BookDetailActivity d = detailFromStore(7002);
		d.findViewById(R.id.book_detail_new_book_download).performClick();
		waitFor("the login prompt", latest(LoginDialog.class));

		Dialog login = ShadowDialog.getLatestDialog(); // log in there (a non-VIP user of the stand-in)
		((TextView) login.findViewById(R.id.login_username)).setText("10003");
		((TextView) login.findViewById(R.id.login_pwd)).setText("111111");
		login.findViewById(R.id.login_ok).performClick();
		waitFor("the login", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(BaseApplication.getInstance().getPrefString("CURRENT_LOGIN_QQ", "LOGIN_ISLOGIN"));
			}
		});
		d = detailFromStore(7002);
		d.findViewById(R.id.book_detail_new_book_download).performClick();
		waitFor("the pay dialog", latest(PayDialog.class));

		d = detailFromStore(7003);
		d.findViewById(R.id.book_detail_new_book_download).performClick();
		waitFor("the exchange dialog", latest(ExchangeDialog.class));
		ShadowDialog.getLatestDialog().findViewById(R.id.exchange_dialog_buy).performClick();
		final long until = System.currentTimeMillis() + 3000;
		waitFor("the exchange reply", new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > until;
			}
		});
		assertFalse("the order progress is closed", ExchangeDialog.mProgress.isShowing());
		assertEquals(-1, status(7002));
		assertEquals(-1, status(7003));
	}

	@Test
	public void shareOpensTheShareOptions() throws Exception {
		BookDetailActivity d = detailFromStore(7001);
		d.findViewById(R.id.book_new_detail_sharetext).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ChildrenShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The price label and the one button for VIP models and purchase states. */
	@Test
	public void priceLabelAndButtonFollowVipAndPurchaseState() throws Exception {
		check(null, 0, 0, 0, "免费", R.drawable.bookcity_download, true);
		check(null, 300, 0, 0, "3元", R.drawable.paydialog_yes, true);
		check(null, 1990, 0, 0, "19.90元", R.drawable.paydialog_yes, true);
		check("3", 300, 0, 0, "3元", R.drawable.paydialog_yes, true);
		check(null, 0, 20, 0, "20", R.drawable.exchange_button, true);
		check(null, 300, 0, 1, "3元", R.drawable.bookcity_download, true);
		check("1", 300, 0, 0, "免费", R.drawable.bookcity_download, false);
		check("2", 0, 20, 0, "免费", R.drawable.bookcity_download, false);
		check("4", 300, 0, 0, "免费", R.drawable.paydialog_yes, false);
	}

	private void check(String vip, int xprice, int vc, int xpaid, String price, int button, boolean openVip) {
		LoginState.vipModel = vip;
		KidBook b = new KidBook();
		b.setBid(9000 + xprice + vc + xpaid);
		b.setTitle("t");
		b.setEngine("bluepin");
		b.setXprice(xprice);
		b.setPrice(xprice);
		b.setVc(vc);
		b.setXpaid(xpaid);
		Intent i = new Intent().putExtra("single_book", b).putExtra("style", "s");
		BookDetailActivity d = Robolectric.buildActivity(BookDetailActivity.class, i).setup().get();
		String label = ((TextView) d.findViewById(R.id.book_detail_new_book_price)).getText().toString();
		assertTrue(vip + "/" + xprice + "/" + vc + ": " + label, label.trim().endsWith(price));
		ImageView download = (ImageView) d.findViewById(R.id.book_detail_new_book_download);
		assertEquals(vip + "/" + xprice + "/" + vc, button, shadowOf(download.getDrawable()).getCreatedFromResId());
		assertEquals(openVip, d.findViewById(R.id.book_detail_new_book_openvip).getVisibility() == View.VISIBLE);
	}

	private static Callable<Boolean> latest(final Class<? extends Dialog> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Dialog dlg = ShadowDialog.getLatestDialog();
				return type.isInstance(dlg) && dlg.isShowing();
			}
		};
	}
}
