/*
 * Opens a book bundle that has already been unpacked, or unpacks a downloaded archive, on its own
 * thread. A static flag checked and set under the class lock lets only one run proceed at a time;
 * concurrent runs return at once. If UpZipThread holds a name for the book id, the book is marked
 * read, saved, and an activity is started with the path of the file given to the constructor.
 * Otherwise the archive is found under the main or second book path, unpacked in place, its name
 * recorded, and the archive deleted.
 */
package com.renrilia.androidhtppclient;

import Bluepin.lib.FileWriteRead;

import android.content.Context;
import android.content.Intent;

import com.fennotia.readerkids.bluepin2Activity;
import com.renrilia.bean.DownBook;
import com.renrilia.constant.Config;
import com.renrilia.decompse.Decopess;
import com.renrilia.decompse.UpZipThread;

import java.io.File;

public class StartBlupinThread extends Thread {
	private Context context;
	private static volatile boolean StartBlupined = false;
	private DownBook book;
	private File file;

	public StartBlupinThread(Context context,DownBook book,File file) {
		this.context = context;
		this.book = book;
		this.file = file;
	}

	@Override
	public void run() {
		// The check and the set share one lock, so two threads started together cannot both get
		// past it; the flag is volatile, so the reset at the end is seen without the lock.
		synchronized (StartBlupinThread.class) {
			// A null book returns before the flag is set, so other runs are not blocked.
			if (StartBlupined || book == null)
				return;
			StartBlupined = true;
		}
		ReadCountent.addReader(context, book.getBid());
		String floadName = UpZipThread.getValue(book.getBid() + "");
		if (floadName != null) {
			book.setReaded(true);
			book.save(context, book.getBid());
			File bluPinFile = new File(Config.BOOK_PATH[Config.MAIN_INDEX], floadName);
			if (!bluPinFile.exists()) {
				bluPinFile = new File(Config.BOOK_PATH[Config.SECOND_INDEX], floadName);
			}
			startBlupin(file.getAbsolutePath());
		} else {
			// The archive name is the text after the last '/', e.g. ".../books/abc.zip" gives
			// "abc.zip"; with no '/' the index is -1 and the whole URL is kept.
			String filename = book.getBookurl().substring(
					book.getBookurl().lastIndexOf('/') + 1);
			// Remembers which root held the archive, so it is unpacked into that same root.
			int pathIndex = Config.MAIN_INDEX;
			File downFile = new File(Config.BOOK_PATH[pathIndex], filename);
			if (!downFile.exists()) {
				pathIndex = Config.SECOND_INDEX;
				downFile = new File(Config.BOOK_PATH[pathIndex], filename);
			}
			// The name is recorded under the book id once unpacking succeeds, so a later run takes
			// the open branch.
			String name = Decopess.getEndName(downFile.getAbsolutePath(),
					".bundle/");
			try {
				Decopess.upZip(downFile.getAbsolutePath(),
						Config.BOOK_PATH[pathIndex]);
				if (name != null)
					UpZipThread.putValue(book.getBid() + "", name);
				// Reached only if upZip did not throw, so a failed archive stays on disk.
				downFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StartBlupined = false;
	}

	/**
	 * Sets the shared static splash name before starting the activity and passes the path under
	 * the "bundlename" extra.
	 */
	private void startBlupin(String path) {
		Intent intent = new Intent(context.getApplicationContext(),bluepin2Activity.class);
		FileWriteRead.SPLASHPATH = "Splash1.png";
		intent.putExtra("bundlename", path);
		context.startActivity(intent);
	}
}
