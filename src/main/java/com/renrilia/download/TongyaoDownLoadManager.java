/*
 * Queues book downloads whose state lives in database rows read through DBManager, running at most
 * one MultiDownloadManager thread at a time and caching the rows in `books`, with copies split by
 * the finish flag into shown and not-shown lists. Each row's download status drives the moves
 * between states, and each move is saved before the next one is chosen. The private myHandler gets
 * the thread's progress, error and finish messages on the main looper, saves them, and calls
 * downNextBook to start the first waiting book. The listener is given the bid of the book now
 * running, or -1 when no single book applies. The methods from getInstance onward only forward to
 * the older methods.
 */
package com.renrilia.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renrilia.bean.DownBook;
import com.renrilia.constant.Config;
import com.renrilia.db.DBManager;
import com.renrilia.decompse.DeleteZipFile;
import com.renrilia.decompse.UpZipThread;
import com.renrilia.listener.OnDownBookDateChangeListener;

import java.io.File;
import java.util.ArrayList;

public class TongyaoDownLoadManager {

	/**
	 * Created on the first call to instance() or getInstance(), then shared by every caller.
	 */
	private static TongyaoDownLoadManager instance = null;
	/**
	 * Null until the first query; each query replaces the whole list, so book objects held from an
	 * earlier call stop being updated.
	 */
	private ArrayList<DownBook> books = null;
	/**
	 * Both lists are cleared and refilled in place on each query, so a list a caller got earlier
	 * changes under it on the next query.
	 */
	private ArrayList<DownBook> showBook = new ArrayList<DownBook>();
	private ArrayList<DownBook> noShowBook = new ArrayList<DownBook>();
	private OnDownBookDateChangeListener dateChangeL = null;
	/**
	 * Null means no download is running; downBook overwrites this reference and stopCurrentThead
	 * or stopDownThread clear it.
	 */
	private MultiDownloadManager mDownBookThread = null;
	private Toast unZiping;
	private File direction = new File(Config.BOOK_PATH[Config.MAIN_INDEX]);

	public static TongyaoDownLoadManager instance() {
		if (instance == null) {
			instance = new TongyaoDownLoadManager();
		}
		return instance;
	}

	public void setOnDownBookDateChangeListener(
			OnDownBookDateChangeListener listener) {
		dateChangeL = listener;
	}

	public ArrayList<DownBook> getBooks(Context context) {
		queryDateFromSqlite(context);
		return books;
	}

	/**
	 * Splits rows by the finish flag; for example, rows with finish 1, 0 and 1 give showBook two
	 * books and noShowBook one.
	 */
	private void queryDateFromSqlite(Context context) {
		books = DBManager.getInstance().getAllSongDownBook();
		showBook.clear();
		noShowBook.clear();
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getFinish() == 1) {
				showBook.add(books.get(i));
			} else {
				noShowBook.add(books.get(i));
			}
		}
	}

	public ArrayList<DownBook> getShowBooks(Context context) {
		queryDateFromSqlite(context);
		return showBook;
	}

	public ArrayList<DownBook> getNoShowBooks(Context context) {
		queryDateFromSqlite(context);
		return noShowBook;
	}

	public DownBook getShowBookByPostion(Context context, int postion) {
		queryDateFromSqlite(context);
		if (showBook != null && showBook.size() > 0
				&& showBook.size() > postion) {
			return showBook.get(postion);
		}
		return null;
	}

	public DownBook getNoShowBookByPostion(Context context, int postion) {
		queryDateFromSqlite(context);
		if (noShowBook.size() > postion) {
			return noShowBook.get(postion);
		}
		return null;
	}

	/**
	 * Returns the result of the save, or false when the save throws; after the save the list is
	 * reloaded and the last row still marked 0 is found, since the loop does not break.
	 */
	public boolean addDownTask(Context context, DownBook book) {
		boolean returnBool = false;
		try {
			returnBool = book.save(context, book.getBid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		getBooks(context);
		DownBook downloadBook = null;
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getDownstatus() == 0) {
				downloadBook = books.get(i);
			}
		}
		// A book left marked 0 with no live thread is resumed ahead of the new book, so the new
		// one then just waits in the database.
		if (null == mDownBookThread && null != downloadBook) {
			downBook(context, downloadBook, new myHandler(context,
					Looper.getMainLooper()));
		} else if (returnBool) {
			if (null == mDownBookThread) {
				downBook(context, book, new myHandler(context,
						Looper.getMainLooper()));
				adapterDateChange(book.getBid());
			}
			queryDateFromSqlite(context);
		}
		return returnBool;
	}

	/**
	 * Deletes the row, starts removing its files, and moves on to the next waiting book, but only
	 * if the deleted book was the one running or nothing was running.
	 */
	public boolean deleDownBook(Context context, int bid, Handler mThreadhandler) {
		boolean isDel = false;
		DownBook delBook = getBookById(context, bid);
		if (delBook != null) {
			int swapbid = delBook.getBid();
			isDel = delBook.delete(context);
			queryDateFromSqlite(context);
			int nextid = -1;
			if (isDel) {
				// 删除文件。
				new DeleteZipFile(swapbid, delBook.getBookurl()).start();
				if (null != mDownBookThread) {
					if (mDownBookThread.getBid() == swapbid) {
						stopCurrentThead(context);
						int nextId = downNextBook(context, mThreadhandler);
						adapterDateChange(nextId);
					}
				} else {
					int nextId = downNextBook(context, mThreadhandler);
					adapterDateChange(nextId);
				}
				context.sendBroadcast(new Intent(
						"UPDATE_DOWN_STATUS_ACTION"));
			}
			// nextid is never reassigned, so after any deletion the listener also gets a final -1
			// call.
			adapterDateChange(nextid);
		}
		return isDel;
	}

	/**
	 * 通知具体某个更改！
	 * 
	 * @param context
	 * @param mHandler
	 */
	public void tongyaoShow(Context context, Handler mHandler) {
		// Loads the rows only when none are cached; when idle it starts the first book marked 0,
		// or else the first marked 2, and otherwise just reports the running bid.
		if (books == null) {
			getBooks(context);
		}
		DownBook book = null;
		if (mDownBookThread == null) {
			int postion = -1;
			for (int i = 0, len = books.size(); i < len; i++) {
				if (books.get(i).getDownstatus() == 0) {
					book = books.get(i);
					postion = i;
					break;
				}
			}
			if (-1 != postion) {
				downBook(context, book, mHandler);
				adapterDateChange(book.getBid());
			}
			if (-1 == postion) {
				for (int i = 0, len = books.size(); i < len; i++) {
					if (books.get(i).getDownstatus() == 2) {
						book = books.get(i);
						postion = i;
						break;
					}
				}
				if (-1 != postion) {
					downBook(context, book, mHandler);
					adapterDateChange(book.getBid());
				}
			}
		} else {
			adapterDateChange(mDownBookThread.getBid());
		}
	}

	/**
	 * Used for DOWN_ERROR with status 3; a successful save starts the next waiting book, then
	 * reloads `books` and tells the listener -1.
	 */
	public boolean changeDownStatus(Context context, DownBook book, int status,
			Handler mHandler) {
		book.setDownstatus(status);
		boolean result = book.save(context, book.getBid());
		if (result) {
			downNextBook(context, mHandler);
			dateChange(context);
		}
		return result;
	}

	/**
	 * A null book, or a save that throws, returns false; the total length is stored exactly as the
	 * thread reports it.
	 */
	public boolean changeAllLength(Context context, DownBook book, int sumLength) {
		boolean result = false;
		if (book == null) {
			return false;
		}
		book.setSumlength(sumLength);
		try {
			result = book.save(context, book.getBid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public boolean changeDownLength(Context context, DownBook book, int length) {
		boolean result = false;
		if (book == null) {
			return false;
		}
		book.setDownlength(length);
		try {
			result = book.save(context, book.getBid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Status 6 is saved before the unzip thread starts, so a tap during unzipping reaches the
	 * toast in clickBook instead of restarting the download.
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

	public void showBagunzip(Context context, DownBook book) {
		if (book != null) {
			new UpZipThread(context, book, dateChangeL).start();
		}
	}

	/**
	 * The reload after the save moves the book from noShowBook to showBook before the next waiting
	 * book is started.
	 */
	public void downFinish(Context context, DownBook book, Handler mHandler) {
		book.setFinish(1);
		book.setDownstatus(5);
		book.save(context, book.getBid());
		queryDateFromSqlite(context);
		stopCurrentThead(context);
		int nextid = downNextBook(context, mHandler);
		adapterDateChange(nextid);
		context.sendBroadcast(new Intent("UPDATE_DOWN_STATUS_ACTION"));
	}

	/**
	 * The running book gets the given status, and any cached book still at 0 is set to 1; the
	 * cached list is not reloaded first.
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
			for (int i = 0, len = books.size(); i < len; i++) {
				DownBook book = books.get(i);
				if (book.getDownstatus() == 0) {
					book.setDownstatus(1);
					book.save(context, book.getBid());
				}
			}
		}
	}

	/**
	 * Replaces `books` without rebuilding showBook and noShowBook.
	 */
	private void dateChange(Context context) {
		books = DBManager.getInstance().getAllSongDownBook();
		adapterDateChange(-1);
	}

	private void adapterDateChange(int bid) {
		if (dateChangeL != null) {
			dateChangeL.downBookDateChangeListener(bid);
		}
	}

	/**
	 * Acts on the tapped book's status; statuses not in the switch do nothing.
	 */
	public void clickBook(Context context, int bid, Handler mThreadhandler) {
		DownBook book = getBookById(context, bid);
		int nextBID = -1;
		switch (book.getDownstatus()) {
		case 0:
			// Tapping the running book saves it as 1, so downNextBook will not pick it again and
			// starts the first book marked 2.
			stopDownThread(context, 1);
			nextBID = downNextBook(context, mThreadhandler);
			adapterDateChange(nextBID);
			break;
		case 1:
			if (mDownBookThread == null) {
				downBook(context, book, mThreadhandler);
				adapterDateChange(book.getBid());
			} else {
				// A busy thread means the tapped book is queued as 2 for downNextBook to take up
				// later.
				book.setDownstatus(2);
				book.save(context, book.getBid());
				adapterDateChange(-1);
			}
			break;
		case 2:
			// The book that was running is set to 1, not 2, so it will not start again on its own
			// once the tapped book finishes.
			stopDownThread(context, 1);
			downBook(context, book, mThreadhandler);
			adapterDateChange(book.getBid());
			break;
		case 5:
			// Drop any tap still pending and re-post after 500 ms, so a quick run of taps on a
			// finished book delivers only one START_BLUPIN message.
			mThreadhandler.removeMessages(Config.START_BLUPIN);
			Message msg = mThreadhandler.obtainMessage(
					Config.START_BLUPIN, book);
			mThreadhandler.sendMessageDelayed(msg, 500);
			break;
		case 3:
			int notifyId = clickErrorBook(context, mThreadhandler, book);
			adapterDateChange(notifyId);
			break;
		case 6:
			showUnziping(context);
			break;
		}

	}

	/**
	 * Returns the bid it started, or -1 when it only queued the book as 2 because a cached book is
	 * still marked 0.
	 */
	private int clickErrorBook(Context context, Handler mThreadhandler,
			DownBook book) {
		int bid = -1;
		if (null != mDownBookThread) {
			boolean currentDown = false;
			for (int i = 0, len = books.size(); i < len; i++) {
				if (books.get(i).getDownstatus() == 0) {
					currentDown = true;
					break;
				}
			}
			if (!currentDown) {
				downBook(context, book, mThreadhandler);
				bid = book.getBid();
			} else {
				book.setDownstatus(2);
				book.save(context, book.getBid());
			}
		} else {
			downBook(context, book, mThreadhandler);
			bid = book.getBid();
		}
		return bid;
	}

	/**
	 * true stops the thread and saves the book as 1; false saves 0 and calls start() again on the
	 * same thread object.
	 */
	public void setWiFiDwon(Context context, boolean isMobileWiFi) {
		if (mDownBookThread != null) {
			DownBook book = getBookById(context, mDownBookThread.getBid());
			if (isMobileWiFi) {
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
	 * Sends the running thread's messages to a new handler; does nothing when idle.
	 */
	public void setHandler(Handler mThreadhandler) {
		if (mDownBookThread != null) {
			mDownBookThread.setHandler(mThreadhandler);
		}
	}

	/**
	 * 停止当前的下载线程。
	 * 
	 * @param context
	 */
	public void stopCurrentThead(Context context) {
		if (mDownBookThread != null) {
			mDownBookThread.stopThread();
			mDownBookThread = null;
		}
	}

	/**
	 * First every 0 becomes 2, then the first 2 in list order starts. With [A:0, B:2], A is
	 * demoted and then picked again because it comes first. Returns -1 when nothing is waiting.
	 */
	private int downNextBook(Context context, Handler mThreadhandler) {
		if (books == null || books.size() == 0) {
			getBooks(context);
		}
		// 仍标记为下载中的任务，改为等待状态。
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getDownstatus() == 0) {
				books.get(i).setDownstatus(2);
				books.get(i).save(context, books.get(i).getBid());
			}
		}
		// 将下一本等待下载的任务下载 （文章排序）
		DownBook nextDownBook = null;
		for (int i = 0, len = books.size(); i < len; i++) {
			if (2 == books.get(i)
					.getDownstatus()) {
				nextDownBook = books.get(i);
				break;
			}
		}
		int bid = -1;
		if (null != nextDownBook) {
			downBook(context, nextDownBook, mThreadhandler);
			bid = nextDownBook.getBid();
		}
		return bid;
	}

	/**
	 * Does not stop an existing thread, so callers that may have one running clear it first; the
	 * status is saved as 0 before the thread starts.
	 */
	private void downBook(Context context, DownBook book, Handler mThreadhandler) {
		book.setDownstatus(0);
		boolean result = book.save(context, book.getBid());
		if (result) {
			stopMoreLoading(context, book.getBid());
		}
		mDownBookThread = new MultiDownloadManager(context, book.getBookurl(),
				direction, book.getBid(), mThreadhandler);
		mDownBookThread.start();
	}

	/**
	 * 将其他处于下载中状态的书设置为等待状态
	 * 
	 * @param context
	 * @param currentbid
	 */
	private void stopMoreLoading(Context context, int currentbid) {
		if (null != context && null == books) {
			getBooks(context);
		}
		// Demotes at most one other book, relying on the rule that only one book is marked 0 at a
		// time.
		for (int i = 0, len = books.size(); i < len; i++) {
			DownBook book = books.get(i);
			if (book.getBid() != currentbid
					&& book.getDownstatus() == 0) {
				book.setDownstatus(2);
				book.save(context, book.getBid());
				// 这里，只需要判断一条就可以退出了。因为不存在同时有两本书在下载！
				break;
			}
		}
	}

	/**
	 * Searches the cache, then reloads once if the bid is missing; queryDateFromSqlite ignores its
	 * context, so the reload also runs for the null context myHandler passes.
	 */
	public DownBook getBookById(Context context, int bid) {
		if (null != context && null == books) {
			getBooks(context);
		}
		DownBook book = null;
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getBid() == bid) {
				book = books.get(i);
				break;
			}
		}
		if (book == null) {
			// 尝试刷新其数据，在确定是否存在这本书。
			queryDateFromSqlite(context);
			for (int i = 0, len = books.size(); i < len; i++) {
				if (books.get(i).getBid() == bid) {
					book = books.get(i);
					break;
				}
			}
		}

		return book;
	}

	/**
	 * True when a finished book with status 5 has not been read yet.
	 */
	private boolean haveNewBook(Context context) {
		if (null != context && null == books) {
			getBooks(context);
		}
		boolean havanew = false;
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getDownstatus() == 5) {
				if (!books.get(i).isReaded()) {
					havanew = true;
					break;
				}
			}
		}
		return havanew;
	}

	/**
	 * Restarts unzipping for the first row left at 6, then resumes the last row at 0 if no thread
	 * is live, and reports the running bid.
	 */
	public void bagDialogShow(Context context, Handler myHandler) {
		getBooks(context);
		// 解决回到前台，会启动其解压动画,如果目标文件夹没有存在相应的书，很有可能，刚写完，未解压完。
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getDownstatus() == 6) {
				showBagunzip(context, books.get(i));
				break;
			}
		}
		// 如果同时有两本书在下载怎么办？ 一本书在下载，其他的书显示为等待下载。
		DownBook downloadBook = null;
		for (int i = 0, len = books.size(); i < len; i++) {
			if (books.get(i).getDownstatus() == 0) {
				downloadBook = books.get(i);
			}
		}
		if (null == mDownBookThread && null != downloadBook) {
			downBook(context, downloadBook, myHandler);
		}
		if (null != mDownBookThread) {
			adapterDateChange(mDownBookThread.getBid());
		}
	}

	/**
	 * Only drops the reference, for a thread that has already ended, so the next start is not
	 * blocked.
	 */
	public void downThreadIsDead() {
		mDownBookThread = null;
	}

	/**
	 * Each message carries the book's bid in arg1 and, for length updates, the byte count in arg2.
	 */
	class myHandler extends Handler {
		private Context context;

		public myHandler(Context context, Looper mainLooper) {
			super(mainLooper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// The null context keeps the lookup on the cache unless the bid is missing from it.
			DownBook book = getBookById(null, msg.arg1);
			switch (msg.what) {
			case MultiDownloadManager.UPDATE_ALL_LENGTH:
				changeAllLength(context, book, msg.arg2);
				break;
			case MultiDownloadManager.UPDATE_PROCESS:
				changeDownLength(context, book, msg.arg2);
				break;
			// A failure drops the thread reference, marks the book 3, then starts the next
			// waiting book.
			case MultiDownloadManager.DOWN_ERROR:
				downThreadIsDead();
				changeDownStatus(context, book, 3,
						this);
				break;
			// Finishing also stops the thread and starts the next waiting book through downFinish.
			case MultiDownloadManager.DOWN_FINISH:
				downFinish(context, book, this);
				break;
			}
		}
	}

	/**
	 * When getGogBackground is false the thread stops but the saved status stays 0, so
	 * bagDialogShow or addDownTask resumes that book later.
	 */
	public void goBackground(Context context) {
		boolean backNoDown = DownLoadManager.getGogBackground(context);
		if (!backNoDown) {
			stopCurrentThead(context);
		}
	}

	/**
	 * Saves rows at 0 or 2 as 1 so nothing restarts by itself on the next launch; the running
	 * thread itself is not stopped here.
	 */
	public void exitProgram(Context context) {
		if (null != context && null == books) {
			getBooks(context);
		}
		for (int i = 0, len = books.size(); i < len; i++) {
			int status = books.get(i).getDownstatus();
			if (status == 0
					|| status == 2) {
				DownBook book = books.get(i);
				book.setDownstatus(1);
				book.save(context, book.getBid());
			}
		}
	}

	// The names the newer screens call this manager by (BackgroundTaskManager, SongDownloadManager).
	public static TongyaoDownLoadManager getInstance() {
		return instance();
	}

	public boolean addTask(Context context, DownBook book) {
		return addDownTask(context, book);
	}

	public boolean addBook(Context context, DownBook book) {
		return addDownTask(context, book);
	}

	public boolean addDownload(Context context, DownBook book) {
		return addDownTask(context, book);
	}

	/**
	 * Stops the download only when getGogBackground returns false, the same as goBackground.
	 */
	public void stopAll(Context context) {
		goBackground(context);
	}

	public ArrayList<DownBook> getDownloadedList(Context context) {
		return getShowBooks(context);
	}

	public ArrayList<DownBook> getDownloadingList(Context context) {
		return getNoShowBooks(context);
	}

	public DownBook getDownloadedAt(Context context, int postion) {
		return getShowBookByPostion(context, postion);
	}

	public DownBook getDownloadingAt(Context context, int postion) {
		return getNoShowBookByPostion(context, postion);
	}

	public void setDownloadListener(OnDownBookDateChangeListener listener) {
		setOnDownBookDateChangeListener(listener);
	}

	/**
	 * Starts the first 0 or 2 book when idle, or just reports the running one.
	 */
	public void bind(Context context, Handler handler) {
		tongyaoShow(context, handler);
	}

	/**
	 * The status is written to the running book; cached books still at 0 become 1.
	 */
	public void pauseAll(Context context, int downstatus) {
		stopDownThread(context, downstatus);
	}

	public DownBook findDownloaded(Context context, int bid) {
		return getBookById(context, bid);
	}

	/**
	 * Works like a tap, so it can pause, queue or open a book instead of starting it.
	 */
	public void startDownload(Context context, int bid, Handler handler) {
		clickBook(context, bid, handler);
	}
}
