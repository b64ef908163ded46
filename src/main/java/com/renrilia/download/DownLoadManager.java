/*
 * Keeps a cached list of download records (DownBook) loaded through DBManager and drives the
 * single MultiDownloadManager held in mDownBookThread by saving status codes on those records. The
 * codes are 0 downloading, 2 queued, 1 halted, 3 failed, 6 unzipping and 5 ready to open. Public
 * actions such as addDownTask, clickBook and deleDownBook save a status and start the first queued
 * book through downNextBook and downBook, then pass the affected bid to the registered listener.
 * Progress arrives as messages on myHandler, bound to the main looper, which store lengths, mark
 * errors, and on finish start unzipping and later the next queued book. User settings live in one
 * SharedPreferences file, and the methods from getInstance onward forward to the older methods.
 */
package com.renrilia.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renrilia.androidhtppclient.StartBlupinThread;
import com.renrilia.bean.DownBook;
import com.renrilia.constant.Utility;
import com.renrilia.gl.R;
import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;
import com.renrilia.decompse.DeleteZipFile;
import com.renrilia.decompse.UpZipThread;
import com.renrilia.download.db.DownFileService;
import com.renrilia.listener.OnDownBookDateChangeListener;

import java.io.File;
import java.util.ArrayList;

public class DownLoadManager {

	/**
	 * Shared cache of every download record; status changes are made on these objects and saved,
	 * so lookups by bid see them without a reload.
	 */
	private ArrayList<DownBook> books = null;
	private Toast unZiping;

	/**
	 * Process-wide singleton, so the cache, listener and current download thread are shared by
	 * every caller of instance() or getInstance().
	 */
	private static DownLoadManager instance = null;

	private OnDownBookDateChangeListener dateChangeL = null;
	/**
	 * The running download, or null when idle; downThreadIsDead and stopCurrentThead clear it, and
	 * most start paths check it first.
	 */
	private MultiDownloadManager mDownBookThread = null;
	/**
	 * Every download started here writes into the book directory chosen by Config.MAIN_INDEX when
	 * the singleton is built.
	 */
	private File direction = new File(Config.BOOK_PATH[Config.MAIN_INDEX]);// 下载到哪个目录下

	private DownLoadManager() {
	}

	/**
	 * Created lazily on the first call and then kept, so later calls never rebuild the cache or
	 * drop the running download.
	 */
	public static DownLoadManager instance() {
		if (instance == null)
			instance = new DownLoadManager();
		return instance;
	}

	public void setOnDownBookDateChangeListener(OnDownBookDateChangeListener listener) {
		dateChangeL = listener;
	}

	/**
	 * Reloads only when the cache is null or empty; otherwise the cached list is returned as is,
	 * while getNewBooks always reloads.
	 */
	public ArrayList<DownBook> getBooks(Context context) {
		if (books == null || books.size() == 0) {
			queryDateFromSqlite(context);
		}

		return books;
	}

	public ArrayList<DownBook> getNewBooks() {
		queryDateFromSqlite();
		return books;
	}

	/**
	 * Both overloads replace the cached list with a fresh query, so a list a caller obtained
	 * earlier is no longer the one this manager updates.
	 */
	private void queryDateFromSqlite(Context context) {
		books = DBManager.getInstance().getAllDownBook();
	}

	private void queryDateFromSqlite() {
		books = DBManager.getInstance().getAllDownBook();
	}

	/**
	 * Saves the new record, reloads, and then prefers resuming an interrupted download over
	 * starting the new book. Example: cache [A status 2, B status 0] with no thread resumes B, and
	 * the new book keeps the status it was saved with. The return value is only the save result.
	 */
	public boolean addDownTask(Context context, DownBook book) {
		boolean result = false;
		try {
			result = book.save(context, book.getBid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		queryDateFromSqlite(context);
		DownBook downloadBook = null; 
		int len = books.size();   
		// There is no break, so the last book with status 0 in list order is the one resumed.
		for(int i=0;i<len;i++) {                
			if(books.get(i).getDownstatus() == 0)   
			{   
			    downloadBook = books.get(i);   
			}   
		}   
		if(mDownBookThread == null && downloadBook != null) {   
		    // 没有下载线程但有状态为下载中的图书时，恢复该书的下载
		    down(context, downloadBook, new myHandler(context, Looper.getMainLooper()));   
		} else if (result) {  
			if (mDownBookThread == null) {
				downBook(context, book, new myHandler(context, Looper.getMainLooper()));
				adapterDateChange(book.getBid());
			}
			// Reload so the cache holds the record with the status 0 that downBook just saved.
			queryDateFromSqlite(context);
		}

		return result;
	}

	/**
	 * 删除下载任务和文件
	 * 
	 * @param context
	 * @param bid
	 * @param deleteHandler
	 */
	public boolean deleDownBook(Context context, int bid, Handler deleteHandler) {
		boolean result = false;
		// An unknown bid leaves everything untouched and returns false.
		DownBook book = getBookById(context, bid);
		if (book != null) {
			int swapbid = book.getBid();
			result = book.delete(context);
			// The record and the file-service entry are removed even when the record delete
			// reports failure.
			DownFileService.instance().delete(book.getBookurl());
			queryDateFromSqlite(context);
			int nextid = -1;
			if (result) {
				// The downloaded zip is removed on its own thread so this call does not wait on
				// file I/O.
				new DeleteZipFile(swapbid, book.getBookurl()).start();
				if (mDownBookThread != null) {
					// Only a download of the deleted book is stopped; a download of another book
					// keeps running and no new one is started.
					if (mDownBookThread.getBid() == swapbid) {
						stopCurrentThead(context);
						int nextId = downNextBook(context, deleteHandler);
						adapterDateChange(nextId);
					}
				} else {
					int nextId = downNextBook(context, deleteHandler);
					adapterDateChange(nextId);
				}

				// Broadcasts a plain action string so other screens can refresh their download
				// state.
				context.sendBroadcast(new Intent("UPDATE_DOWN_STATUS_ACTION"));
			}
			adapterDateChange(nextid);
		}
		return result;
	}

	/**
	 * 改变某本图书的下载状态
	 * 
	 * @param context
	 * @param book
	 * @param downstatus
	 *            下载状态
	 * @param mHandler
	 */
	public boolean changeDownStatus(Context context, DownBook book, int downstatus, Handler mHandler) {
		// Saves the new status, starts the first queued book if nothing is at status 0, then
		// reloads and notifies with -1; the error message path calls it with status 3.
		boolean result = false;
		book.setDownstatus(downstatus);
		result = book.save(context, book.getBid());
		if (result) {
			downNextBook(context, mHandler);
			dateChange(context);
		}
		return result;
	}

	/**
	 * A null book returns false; otherwise the total length is saved at once, and a save exception
	 * also returns false.
	 */
	public boolean changeAllLength(Context context, DownBook book, int sumLength) {
		boolean result = false;
		if (book == null)
			return result;
		book.setSumlength(sumLength);
		try {
			result = book.save(context, book.getBid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs for every progress message, so each progress step is one database save.
	 */
	public boolean changeDownLength(Context context, DownBook book, int downLength) {
		boolean result = false;
		if (book == null)
			return result;
		book.setDownlength(downLength);
		try {
			result = book.save(context, book.getBid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Status 6 is saved before the unzip thread starts, so clickBook shows the unzipping toast and
	 * bagDialogShow can restart it. The download thread is then stopped and its reference cleared.
	 */
	public void unzip(Context context, DownBook book, Handler mHandler) {
		if (book != null) {
			book.setDownstatus(6);
			book.save(context, book.getBid());
			new UpZipThread(context, book, dateChangeL).start();
			stopCurrentThead(context);
			adapterDateChange(-1);
		}
	}

	/**
	 * Restarts unzipping of a book without touching its saved status.
	 */
	public void showBagunzip(Context context, DownBook book) {
		if (book != null)
			new UpZipThread(context, book, dateChangeL).start();
	}

	/**
	 * Starts the next queued book only when no download is running; the listener gets that bid, or
	 * -1 when nothing started.
	 */
	public void downFinish(Context context, DownBook book, Handler mHandler) {
		int nextId = -1;
		if (mDownBookThread == null)
			nextId = downNextBook(context, mHandler);
		adapterDateChange(nextId);
	}

	private void dateChange(Context context) {
		books = DBManager.getInstance().getAllDownBook();
		adapterDateChange(-1);
	}

	/**
	 * With no listener registered, changes are saved but nobody is told.
	 */
	private void adapterDateChange(int bid) {
		if (dateChangeL != null) {
			dateChangeL.downBookDateChangeListener(bid);
		}
	}

	/**
	 * Treats a tap as a toggle chosen by the book's status. 0 halts it (status 1) and starts the
	 * next queued book. 1 starts it when idle, otherwise queues it as 2. 2 halts the current
	 * download and starts this one. 3 requeues it. 5 opens it, and 6 shows a toast. Other statuses
	 * do nothing.
	 */
	public void clickBook(Context context, int bid, Handler mHandler) {
		DownBook book = getBookById(context, bid);
		switch (book.getDownstatus()) {
		case 0:
			stopDownThread(context, 1);
			int nextBID = downNextBook(context, mHandler);
			adapterDateChange(nextBID);
			break;
		case 1:
			if (mDownBookThread == null) {
				int swapbid = downBook(context, book, mHandler);
				adapterDateChange(swapbid);
			} else {
				book.setDownstatus(2);
				book.save(context, book.getBid());
				adapterDateChange(-1);
			}
			break;
		case 2:
			// stopDownThread also turns every cached status 0 into 1, so the downBook call below
			// finds no running book and really starts this one.
			stopDownThread(context, 1);
			int swapbid = downBook(context, book, mHandler);
			adapterDateChange(swapbid);
			break;
		case 3:
			int notifyId = clickErrorBook(context, mHandler, book);
			adapterDateChange(notifyId);
			break;
		case 5:
			// Pending open requests are removed first, so quick repeated taps open the book once,
			// 500 ms after the last tap.
			mHandler.removeMessages(Config.START_BLUPIN);
			Message msg = mHandler.obtainMessage(Config.START_BLUPIN, book);
			mHandler.sendMessageDelayed(msg, 500);
			break;
		case 6:
			showUnziping(context);
			break;
		}
	}

	/***
	 * 再开始之前需要检查之前是否有下载列表
	 * 
	 * @param context
	 * @param mHandler
	 * @param book
	 */
	private int clickErrorBook(Context context, Handler mHandler, DownBook book) {
		int bid = -1;
		book.setDownstatus(2);
		book.save(context, book.getBid());
		if (mDownBookThread == null) {
			bid = downBook(context, book, mHandler);
		}
		return bid;
	}

	/**
	 * 当wifi下载模式开启时，离开wifi的时候需暂停下载
	 * 
	 * @param isWifi
	 */
	public void setWiFiDwon(Context context, boolean isWifi) {
		if (mDownBookThread != null) {
			DownBook book = getBookById(context, mDownBookThread.getBid());
			if (isWifi) {
				book.setDownstatus(1);
				book.save(context, book.getBid());

				mDownBookThread.stopThread();
			} else {
				book.setDownstatus(0);
				book.save(context, book.getBid());

				mDownBookThread.start();
			}
		}
	}

	private void showUnziping(Context context) {
		unZiping = Toast.makeText(context, "解压中，请稍后！", Toast.LENGTH_SHORT);
		unZiping.show();
	}

	/**
	 * Forwards only to a running download; the handler is not stored, so a download started later
	 * still uses the handler it was created with.
	 */
	public void setHandler(Handler mThreadhandler) {
		if (mDownBookThread != null)
			mDownBookThread.setHandler(mThreadhandler);
	}

	/**
	 * After stopping the current download with the given status, any cached book still at 0
	 * becomes 1. This keeps haveDown from reporting a download as running, so downBook can start a
	 * new one.
	 */
	public void stopDownThread(Context context, int downstatus) {
		if (mDownBookThread != null) {
			DownBook stopbook = getBookById(context, mDownBookThread.getBid());
			if (stopbook != null) {
				stopbook.setDownstatus(downstatus);
				stopbook.save(context, stopbook.getBid());
			}

			mDownBookThread.stopThread();
			mDownBookThread = null;
		}
		if (books != null) {
			int len = books.size();
			for (int i = 0; i < len; i++) {
				DownBook book = books.get(i);
				if (book.getDownstatus() == 0) {
					book.setDownstatus(1);
					book.save(context, book.getBid());
				}
			}
		}
	}

	/**
	 * -1 means no download thread exists.
	 */
	public int getdownloadingId() {
		int bid = -1;
		if (mDownBookThread != null) {
			bid = mDownBookThread.getBid();
		}
		return bid;
	}

	/**
	 * Unlike stopDownThread, statuses are not changed, so the book stays at 0 and addDownTask or
	 * bagDialogShow resume it later.
	 */
	public void stopCurrentThead(Context context) {

		if (mDownBookThread != null) {
			mDownBookThread.stopThread();
			mDownBookThread = null;
		}

	}

	/**
	 * Picks the first status 2 book in list order; returns -1 when none is queued, or the bid that
	 * downBook reports.
	 */
	private int downNextBook(Context context, Handler mHandler) {

		if (books == null || books.size() == 0) {
			getBooks(context);
		}

		DownBook nextDownBook = null;

		int len = books.size();
		for (int i = 0; i < len; i++) {
			if (2 == books.get(i).getDownstatus()) {
				nextDownBook = books.get(i);
				break;
			}
		}

		int bid = -1;
		if (nextDownBook != null) {
			bid = downBook(context, nextDownBook, mHandler);
		}
		return bid;
	}

	/**
	 * If any cached book is at status 0, nothing starts and that book's bid is returned. Example:
	 * bid 7 at status 0 and a call for bid 9 returns 7, leaving 9 unchanged. Otherwise the book is
	 * marked 0 and a new download is started for its url.
	 */
	private int downBook(Context context, DownBook book, Handler mHandler) {
		int bid = -1;
		int scanid = haveDown(context);
		if (-1 != scanid) {
			bid = scanid;
		} else {
			book.setDownstatus(0);
			book.save(context, book.getBid());

			mDownBookThread = new MultiDownloadManager(context, book.getBookurl(), direction, book.getBid(), mHandler);
			mDownBookThread.setBluePinId(book.getBid());
			mDownBookThread.start();

			bid = book.getBid();
		}
		return bid;
	}

	/**
	 * Starts without the status 0 check in downBook; both callers first check that no thread
	 * exists.
	 */
	private void down(Context context, DownBook book, Handler mHandler) {
		book.setDownstatus(0);
		book.save(context, book.getBid());

		mDownBookThread = new MultiDownloadManager(context, book.getBookurl(), direction, book.getBid(), mHandler);
		mDownBookThread.setBluePinId(book.getBid());
		mDownBookThread.start();
	}

	/**
	 * Reloads only when the cache is null, not when it is empty, and returns the first bid with
	 * status 0.
	 */
	private int haveDown(Context context) {
		int bid = -1;
		if (context != null && books == null) {
			getBooks(context);
		}
		int len = books.size();
		for (int i = 0; i < len; i++) {
			DownBook book = books.get(i);
			if (book.getDownstatus() == 0) {
				bid = book.getBid();
				break;
			}
		}
		return bid;
	}

	/**
	 * 根据bid 获取 DownBook对象
	 * 
	 * @param bid
	 */
	public DownBook getBookById(Context context, int bid) {
		if (context != null && books == null) {
			getBooks(context);
		}
		DownBook book = null;
		int len = books.size();
		for (int i = 0; i < len; i++) {
			if (books.get(i).getBid() == bid) {
				book = books.get(i);
				break;
			}
		}
		return book;
	}

	/**
	 * 检查书包状态 设置 Config.bagStatus 0无 1下载中 2新书
	 */
	public void checkBagStatus(Context context) {
		if (context != null && books == null) {
			getBooks(context);
		}
		// A running download outranks an unread finished book.
		if (mDownBookThread != null) {
			Config.bagStatus = 1;
		} else if (haveNewBook(context)) {
			Config.bagStatus = 2;
		} else {
			Config.bagStatus = 0;
		}
	}

	/**
	 * 判断是否有新书
	 */
	private boolean haveNewBook(Context context) {
		if (context != null && books == null) {
			getBooks(context);
		}
		boolean result = false;
		int len = books.size();
		for (int i = 0; i < len; i++) {
			// A book counts as new only at status 5 and while not yet read.
			if (books.get(i).getDownstatus() == 5) {
				if (!books.get(i).isReaded()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 进去后台
	 */
	public void goBackground(Context context) {
		// The stored flag defaults to true; only an explicit false stops the download, and
		// stopCurrentThead keeps the status 0 so it can resume.
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		boolean downstatus = preferences.getBoolean(DONW_TYPE_BACK_NODOWN, true);
		if (!downstatus) {
			stopCurrentThead(context);
		}
	}

	/**
	 * The first key names the preferences file itself; the rest are keys inside it.
	 */
	public static final String DONW_TYPE_KEY = "DONW_TYPE_KEY";
	public static final String DOWN_TYPE_PLAY_MUSIC = "DOWN_TYPE_PLAY_MUSIC";
	public static final String SET_TYPE_SOUND = "SET_TYPE_SOUND";
	public static final String DONW_TYPE_BACK_NODOWN = "DONW_TYPE_BACK_NODOWN";
	public static final String DONW_TYPE_WIFI_NODOWN = "DONW_TYPE_WIFI_NODOWN";
	public static final String DONW_TYPE_SHOWTOAST_NODOWNLOAD = "DONW_TYPE_SHOWTOAST_NODOWNLOAD";
	public static final String DONW_TYPE_TOKINAGA_NODOWN = "DONW_TYPE_TOKINAGA_NODOWN";

	/**
	 * Every boolean getter below defaults to true when nothing is stored; the integer one defaults
	 * to 0.
	 */
	public static boolean getGogBackground(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(DONW_TYPE_BACK_NODOWN, true);
	}

	public static void setGoBackGround(Context context, boolean downstatus) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(DONW_TYPE_BACK_NODOWN, downstatus).commit();
	}

	public static boolean getSound(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(SET_TYPE_SOUND, true);
	}

	public static void setSound(Context context, boolean wifiDown) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(SET_TYPE_SOUND, wifiDown).commit();
	}

	public static boolean getWifiNoDwon(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(DONW_TYPE_WIFI_NODOWN, true);
	}

	public static void setWIFINoDown(Context context, boolean wifiDown) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(DONW_TYPE_WIFI_NODOWN, wifiDown).commit();
		// Both branches pass the stored value straight to setWiFiDwon, so saving true stops a
		// running download and false restarts it.
		if (wifiDown) {
			instance().setWiFiDwon(context, true);
		} else {
			instance().setWiFiDwon(context, false);
		}
	}

	public static boolean getShowDownloadToast(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(DONW_TYPE_SHOWTOAST_NODOWNLOAD, true);
	}

	public static void setShowDownloadToast(Context context, boolean downstatus) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(DONW_TYPE_SHOWTOAST_NODOWNLOAD, downstatus).commit();
	}

	public static int getTokinagaToast(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		return preferences.getInt(DONW_TYPE_TOKINAGA_NODOWN, 0);
	}

	public static void setTokinagaToast(Context context, int downstatus) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		preferences.edit().putInt(DONW_TYPE_TOKINAGA_NODOWN, downstatus).commit();
	}

	public static boolean getPlayMusic(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		return preferences.getBoolean(DOWN_TYPE_PLAY_MUSIC, true);
	}

	public static void setPlayMusic(Context context, boolean downstatus) {
		SharedPreferences preferences = context.getSharedPreferences(DONW_TYPE_KEY, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(DOWN_TYPE_PLAY_MUSIC, downstatus).commit();
	}

	/**
	 * First restarts unzipping for the first book left at status 6. Then, when no thread exists,
	 * it resumes the last book at status 0 with the caller's handler.
	 */
	public void bagDialogShow(Context context, Handler myHandler) {
		getBooks(context);
		int len = books.size();
		for (int i = 0; i < len; i++) {
			if (books.get(i).getDownstatus() == 6) {
				showBagunzip(context, books.get(i));
				break;
			}
		}

		DownBook downloadBook = null;
		len = books.size();
		for (int i = 0; i < len; i++) {
			if (books.get(i).getDownstatus() == 0) {
				downloadBook = books.get(i);
			}
		}
		if (mDownBookThread == null && downloadBook != null) {
			// 没有下载线程但有状态为下载中的图书时，恢复该书的下载
			down(context, downloadBook, myHandler);
			adapterDateChange(downloadBook.getBid());
		}
	}

	/**
	 * Clears the reference without stopping anything; used when the download thread reported an
	 * error.
	 */
	public void downThreadIsDead() {
		mDownBookThread = null;
	}

	/**
	 * Bound to the looper given at construction, which is the main looper in this file. arg1
	 * carries the bid and arg2 a length, and books are found in the cache without reloading.
	 */
	class myHandler extends Handler {
		private Context context;

		public myHandler(Context context, Looper looper) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			DownBook book = getBookById(null, msg.arg1);
			switch (msg.what) {
			case MultiDownloadManager.UPDATE_ALL_LENGTH:
				changeAllLength(context, book, msg.arg2);
				checkBagStatus(context);
				break;
			case MultiDownloadManager.UPDATE_PROCESS:
				changeDownLength(context, book, msg.arg2);
				break;
			case MultiDownloadManager.DOWN_ERROR:
				downThreadIsDead();
				// The reference is cleared before the status change, so changeDownStatus can start
				// the next queued book.
				changeDownStatus(context, book, 3, this);
				checkBagStatus(context);
				break;
			case MultiDownloadManager.DOWN_FINISH:
				unzip(context, book, this);
				checkBagStatus(context);
				// The follow-up is posted 1500 ms later, and its case calls downFinish to start
				// the next queued book.
				Message msg1 = obtainMessage(1123434, msg.arg1);
				sendMessageDelayed(msg1, 1500);
				break;
			case 1123434:
				downFinish(context, book, this);
				break;
			}
		}
	}

	/**
	 * Running and queued books become status 1 in the database, so nothing resumes on its own
	 * later; addDownTask and bagDialogShow resume only status 0.
	 */
	public void exitProgram(Context context) {

		if (context != null && books == null) {
			getBooks(context);
		}
		int len = books.size();
		for (int i = 0; i < len; i++) {
			int status = books.get(i).getDownstatus();
			if (status == 0 || status == 2) {
				DownBook book = books.get(i);
				book.setDownstatus(1);
				DBManager.getInstance().updateDownBook(book);
			}
		}
	}
	// The names the newer screens call this manager by (DownloadManager).
	public static DownLoadManager getInstance() {
		return instance();
	}

	public boolean addDownload(Context context, DownBook book) {
		return addDownTask(context, book);
	}

	public boolean addTask(Context context, DownBook book) {
		return addDownTask(context, book);
	}

	public boolean addBook(Context context, DownBook book) {
		return addDownTask(context, book);
	}

	/** Opens a finished book in the reader, as the bag's START_BLUPIN message does. */
	public void openBook(Context context, DownBook book) {
		// The reader starts on its own thread only when Utility.isFileExists returns a file.
		File file = Utility.isFileExists(context, book, context.getString(R.string.app_name));
		if (file != null) {
			new StartBlupinThread(context, book, file).start();
		}
	}

	public void syncBooks(Context context, Handler handler) {
		bagDialogShow(context, handler);
	}

	public void requestUpdate(Context context, Handler handler) {
		bagDialogShow(context, handler);
	}

	public void registerListener(OnDownBookDateChangeListener listener) {
		setOnDownBookDateChangeListener(listener);
	}

	public void setDownloadEventListener(OnDownBookDateChangeListener listener) {
		setOnDownBookDateChangeListener(listener);
	}

	public void resumeTasks(Context context) {
		checkBagStatus(context);
	}

	public int getCurrentDownload() {
		return getdownloadingId();
	}

	public void stopTasks(Context context) {
		goBackground(context);
	}

	public void release(Context context) {
		exitProgram(context);
	}

	public void registerHandler(Handler handler) {
		setHandler(handler);
	}

	public ArrayList<DownBook> getDownloadList() {
		return getNewBooks();
	}

	public static boolean isMusicOn(Context context) {
		return getSound(context);
	}

	public static boolean isWlanOn(Context context) {
		return getWifiNoDwon(context);
	}

	public static boolean isDownloadOn(Context context) {
		return getShowDownloadToast(context);
	}

	public static boolean isBackOn(Context context) {
		return getGogBackground(context);
	}

	/**
	 * Both minute getters read the same stored integer.
	 */
	public static int getClockMinutes(Context context) {
		return getTokinagaToast(context);
	}

	public static int getRemindMinutes(Context context) {
		return getTokinagaToast(context);
	}

	/**
	 * The context is not used; true whenever a download thread reference exists.
	 */
	public static boolean hasRunningTasks(Context context) {
		return instance().getdownloadingId() != -1;
	}

	public static boolean hasRunningTask(Context context) {
		return hasRunningTasks(context);
	}

	public static boolean isServiceBound(Context context) {
		return hasRunningTasks(context);
	}

	/**
	 * Ready only when the external storage state is exactly MEDIA_MOUNTED.
	 */
	public static boolean isSdCardReady(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
