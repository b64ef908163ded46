package com.renrilia.androidhtppclient;

import static com.renrilia.androidhtppclient.BooksTestSupport.bagBook;
import static com.renrilia.androidhtppclient.BooksTestSupport.launcher;
import static com.renrilia.androidhtppclient.BooksTestSupport.next;
import static com.renrilia.androidhtppclient.BooksTestSupport.status;
import static com.renrilia.androidhtppclient.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlelor.main.screen.MainActivity;
import com.fennotia.readerkids.bluepin2Activity;
import com.renrilia.bean.DownBook;
import com.renrilia.constant.Config;
import com.renrilia.decompse.UpZipThread;
import com.renrilia.gl.R;
import com.renrilia.view.DeleteBookDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The book bag, opened from the main scene's bag. */
@RunWith(RobolectricTestRunner.class)
public class BagActivityTest {

	@Before
	public void setUp() throws Exception {
		BooksTestSupport.device();
	}

	private static BagActivity openBag() {
		MainActivity main = launcher();
		// The scene ignores a tap within 500 ms of the last one (a static debounce that outlives a test).
		org.robolectric.util.ReflectionHelpers.setStaticField(MainActivity.class, "lastClickTime", 0L);
		main.handleClick(12);
		waitIdle();
		return next(main, BagActivity.class);
	}

	private static void waitIdle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** The cell of book bid: the row's item whose BagDefineView carries the bid. */
	private static ViewGroup cell(BagActivity bag, int bid) {
		for (int row = 0; row < bag.bookAdapter.getCount(); row++) {
			ViewGroup line = (ViewGroup) bag.bookAdapter.getView(row, null, null);
			for (int i = 0; i < line.getChildCount(); i++) {
				ViewGroup item = (ViewGroup) line.getChildAt(i);
				if (Integer.valueOf(bid).equals(item.getChildAt(0).getTag())) {
					return item;
				}
			}
		}
		throw new AssertionError("no cell for " + bid);
	}

	private static String percent(ViewGroup cell) {
		return ((TextView) cell.findViewById(R.id.id_bookshelf_state)).getText().toString();
	}

	@Test
	public void listsBooksThreeToARowWithProgressAndUnzipping() throws Exception {
		bagBook(7001, 1, 50, 200);
		bagBook(7002, 5, 100, 100);
		bagBook(7003, 1, 0, 0);
		bagBook(7004, 1, 3, 4);
		BagActivity bag = openBag();
		assertEquals(2, bag.bookAdapter.getCount());
		ViewGroup first = (ViewGroup) bag.bookAdapter.getView(0, null, null);
		assertEquals(3, first.getChildCount());
		assertEquals("25.0%", percent(cell(bag, 7001)));
		assertEquals("75.0%", percent(cell(bag, 7004)));
		assertEquals(View.INVISIBLE, cell(bag, 7002).findViewById(R.id.id_bookshelf_state).getVisibility());

		ArrayList<DownBook> unzipping = new ArrayList<DownBook>();
		unzipping.add(bagBookObject(7003, 6));
		bag.bookAdapter.setBooks(unzipping);
		assertEquals("解压中", percent(cell(bag, 7003)));
	}

	private static DownBook bagBookObject(int bid, int status) {
		DownBook b = new DownBook();
		b.setBid(bid);
		b.setDownstatus(status);
		return b;
	}

	@Test
	public void tappingABookRetriesQueuesPausesOpensOrSaysUnzipping() throws Exception {
		bagBook(7001, 3, 0, 0);
		bagBook(7002, 1, 0, 0);
		bagBook(7004, 5, 0, 0);
		new File(Config.BOOK_PATH[Config.MAIN_INDEX], "book7004.bundle").mkdirs();
		UpZipThread.putValue("7004", "book7004.bundle/");
		BagActivity bag = openBag();

		cell(bag, 7001).getChildAt(0).performClick(); // failed: retried at once
		assertEquals(0, status(7001));
		cell(bag, 7002).getChildAt(0).performClick(); // stopped while another downloads: queued
		assertEquals(2, status(7002));
		cell(bag, 7001).getChildAt(0).performClick(); // downloading: paused, the queued one starts
		assertEquals(1, status(7001));
		assertEquals(0, status(7002));
		bagBook(7003, 6, 0, 0); // unzipping (added after the bag's open, which restarts unzips)
		bag.downloadManager.getNewBooks();
		bag.handler.sendEmptyMessage(BagActivity.BagHandler.NOTIFY_CHANGE); // the bag's list refresh
		waitIdle();
		cell(bag, 7003).getChildAt(0).performClick();
		assertEquals("解压中，请稍后！", ShadowToast.getTextOfLatestToast());

		cell(bag, 7004).getChildAt(0).performClick();
		final BagActivity b = bag;
		waitFor("the reader", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(b).peekNextStartedActivity() != null;
			}
		});
		bluepin2Activity reader = next(bag, bluepin2Activity.class);
		assertTrue(getIntentPath(reader).endsWith("book7004.bundle"));
	}

	private static String getIntentPath(bluepin2Activity reader) {
		return new File(reader.getIntent().getStringExtra("bundlename")).getPath();
	}

	@Test
	public void longPressEditsAndTheCrossWithConfirmDeletesTheBook() throws Exception {
		bagBook(7004, 5, 10, 10);
		final File folder = new File(Config.BOOK_PATH[Config.MAIN_INDEX], "book7004.bundle");
		new File(folder, "Splash1.png").getParentFile().mkdirs();
		new File(folder, "Splash1.png").createNewFile();
		UpZipThread.putValue("7004", "book7004.bundle/");
		BagActivity bag = openBag();

		assertTrue(cell(bag, 7004).getChildAt(0).performLongClick());
		assertTrue(bag.bookAdapter.MODE_DEIDT);
		ImageView close = (ImageView) bag.findViewById(R.id.close_bag);
		assertEquals(R.drawable.delete_finish, shadowOf(close.getDrawable()).getCreatedFromResId());
		close.performClick(); // leaves edit mode
		assertFalse(bag.bookAdapter.MODE_DEIDT);
		assertFalse(bag.isFinishing());

		cell(bag, 7004).getChildAt(0).performLongClick();
		View cross = cell(bag, 7004).findViewById(R.id.bagshelf_edit_button);
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DeleteBookDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancaeldelete).performClick();
		assertEquals(-1, status(7004));
		waitFor("the book's files to go", new Callable<Boolean>() {
			public Boolean call() {
				return !folder.exists() && UpZipThread.getValue("7004") == null;
			}
		});
		waitIdle();
		assertEquals(0, bag.bookAdapter.getCount());

		close.performClick(); // closes the bag
		assertTrue(bag.isFinishing());
	}

	@Test
	public void anEmptyBagsButtonOpensTheStore() throws Exception {
		BagActivity bag = openBag();
		View go = bag.findViewById(R.id.nobook_gostore);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		String started = shadowOf(bag).getNextStartedActivity().getComponent().getClassName();
		assertTrue(started, started.startsWith("com.renrilia.androidhtppclient.BookStore"));
	}
}
