package com.renrilia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.renrilia.bean.DownBook;
import com.renrilia.bean.KidBook;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Books written and read back through DBManager on the tables DBHelper creates. */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private Context context;

	@Before
	public void freshDatabase() throws Exception {
		forgetSingletons();
		context = RuntimeEnvironment.getApplication();
		DBManager.init(context);
	}

	/** Both are process singletons; each test starts them on its own application. */
	private static void forgetSingletons() throws Exception {
		if (DBManager.getInstance() != null) {
			DBManager.getInstance().release();
		}
		for (Class<?> c : new Class<?>[] { DBManager.class, DBHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@Test
	public void kidBookAndDownBookAreWrittenAndReadBack() {
		KidBook book = new KidBook();
		book.setBid(1001);
		book.setTitle("Little Pig");
		book.setCategory(7);
		book.setSubcategory(71);
		book.setzipSize(2048);
		book.setscore(5);
		DBManager.getInstance().insertKidBooks(new KidBook[] { book });

		KidBook read = DBManager.getInstance().getBook(1001);
		assertEquals("Little Pig", read.getTitle());
		assertEquals(71, read.getSubcategory());
		assertEquals(2048, read.getzipSize());
		assertEquals(5, read.getscore());

		DownBook down = new DownBook();
		down.setBid(1001);
		down.setName("Little Pig");
		down.setDownstatus(5);
		assertTrue(down.save(context, 1001));
		assertEquals("Little Pig", DBManager.getInstance().getDownBook(1001).getName());
		assertEquals(5, DBManager.getInstance().getAllBookStatus().get(1001, -1));
	}

	@Test
	public void anOlderFileThatAlreadyHasAnAddedColumnStillOpens() throws Exception {
		forgetSingletons();
		context.deleteDatabase("kidbook");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("kidbook"), null);
		old.execSQL("CREATE TABLE category (_id INTEGER primary key AUTOINCREMENT, cid INTEGER UNIQUE, cover varchar(50))");
		old.setVersion(41);
		old.close();
		// as left by the release whose cached version was 40
		context.getSharedPreferences("OLD_VERSION", Context.MODE_PRIVATE).edit().putInt("OLD_VERSION", 40).commit();
		DBManager.init(context);

		KidBook book = new KidBook();
		book.setBid(1002);
		book.setTitle("Three Bears");
		DBManager.getInstance().insertKidBooks(new KidBook[] { book });
		assertEquals("Three Bears", DBManager.getInstance().getBook(1002).getTitle());
	}
}
