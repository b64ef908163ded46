package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrilia.constant.Config;
import com.renrilia.bean.DownBook;
import com.renrilia.download.MultiDownloadManager;
import com.renrilia.download.DownLoadManager;

/**
 * The handler BookStoreActivity hands to the book download manager (as the bag's handler): the
 * download thread's messages (arg1 the bid) move the book's record on, and the store shows them:
 * 1101 progress (arg2 bytes) on the open panel, 1103 the total length, 1102 an error, 1104 done
 * (unzip, then the next book), START_BLUPIN open a finished reader book.
 */
public class DataUpdateHandler extends Handler {
	private static final int DOWN_FINISH_NEXT = 1123434;
	private final BookStoreActivity store;

	public DataUpdateHandler(BookStoreActivity store) {
		super(Looper.getMainLooper());
		this.store = store;
	}

	@Override
	public void handleMessage(Message msg) {
		DownLoadManager manager = DownLoadManager.getInstance();
		DownBook book = manager.getBookById(store, msg.arg1);
		switch (msg.what) {
		case MultiDownloadManager.UPDATE_PROCESS:
			if (book != null) {
				manager.changeDownLength(store, book, msg.arg2);
				store.updateDownloadProgress(book);
			}
			break;
		case MultiDownloadManager.UPDATE_ALL_LENGTH:
			if (book != null) {
				manager.changeAllLength(store, book, msg.arg2);
				manager.checkBagStatus(store);
			}
			break;
		case MultiDownloadManager.DOWN_ERROR:
			if (book != null) {
				manager.downThreadIsDead();
				manager.changeDownStatus(store, book, 3, this);
				manager.checkBagStatus(store);
				store.loadCategoryData(false);
			}
			break;
		case MultiDownloadManager.DOWN_FINISH:
			if (book != null) {
				manager.unzip(store, book, this);
				store.showUnzipping();
				manager.checkBagStatus(store);
				sendMessageDelayed(obtainMessage(DOWN_FINISH_NEXT, msg.arg1, 0), 1500);
			}
			break;
		case DOWN_FINISH_NEXT:
			manager.downFinish(store, book, this);
			manager.checkBagStatus(store);
			store.loadCategoryData(false);
			break;
		case Config.START_BLUPIN:
			BookStoreActivity.bluepinPending = false;
			manager.openBook(store, (DownBook) msg.obj);
			break;
		default:
			break;
		}
	}
}
