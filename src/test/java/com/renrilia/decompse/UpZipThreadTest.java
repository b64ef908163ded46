package com.renrilia.decompse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrilia.bean.DownBook;
import com.renrilia.constant.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpZipThreadTest {

	/** A zip with no "<name>.bundle/" entry is refused: the book fails (status 3, lengths 0) and nothing is unpacked. */
	@Test
	public void zipWithoutBundleEntryFailsTheBook() throws Exception {
		File dir = new File(Config.BOOK_PATH[Config.MAIN_INDEX]);
		dir.mkdirs();
		new File(Config.PROPERTIES_PATH[Config.MAIN_INDEX]).createNewFile();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "b9100.zip")));
		zip.putNextEntry(new ZipEntry("pages/Splash1.png"));
		zip.write(new byte[] {1, 2, 3});
		zip.close();
		DownBook book = new DownBook();
		book.setBid(9100);
		book.setBookurl("http://host/files/books/b9100.zip");
		book.setEngine("bluepin");
		book.setDownstatus(6);
		book.setDownlength(100);
		book.setSumlength(100);

		new UpZipThread(RuntimeEnvironment.getApplication(), book, null).run();

		assertEquals(3, book.getDownstatus());
		assertEquals(0, book.getDownlength());
		assertEquals(0, book.getSumlength());
		assertNull(UpZipThread.getValue("9100"));
		assertTrue(new File(dir, "b9100.zip").exists());
		assertTrue(!new File(dir, "pages").exists());
	}
}
