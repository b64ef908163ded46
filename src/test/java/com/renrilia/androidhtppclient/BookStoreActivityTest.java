package com.renrilia.androidhtppclient;

import static com.renrilia.androidhtppclient.BooksTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renrilia.bean.Category;
import com.renrilia.bean.KidBook;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older single-category store: its series, then a series' books, from the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {

	@Before
	public void setUp() throws Exception {
		BooksTestSupport.device();
	}

	@Test
	public void categoryShowsItsSeriesThenASeriesShowsItsBooks() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreActivity.class).putExtra("id", 7);
		final BookStoreActivity s = Robolectric.buildActivity(BookStoreActivity.class, intent).setup().get();
		waitFor("the series of category 7", new Callable<Boolean>() {
			public Boolean call() {
				return s.bookAdapter.getCount() > 0 && s.allBooks != null && s.allBooks.size() == 4;
			}
		});
		s.bookGrid.performItemClick(null, 0, 0);
		int series = ((Category) s.bannerBooks.get(0)).getId();
		assertTrue(s.seriesMode);
		assertTrue(s.seriesAdapter.getCount() > 0);
		for (Object b : s.seriesBooks) {
			assertEquals(7, ((KidBook) b).getCategory());
			assertEquals(series, ((KidBook) b).getSubcategory());
		}
		assertEquals(s.seriesAdapter, s.bookGrid.getAdapter());
	}
}
