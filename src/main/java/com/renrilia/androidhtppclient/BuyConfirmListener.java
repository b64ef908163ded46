package com.renrilia.androidhtppclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renrilia.bean.KidBook;
import com.renrilia.db.DBManager;
import com.renrilia.listener.ICallBack;
import com.renrilia.view.ExchangeDialog;
import com.renrilia.view.TextPromptDialog;

/**
 * Hears the end of a purchase that a store started (PayDialog or ExchangeDialog): BookStoreActivityNew,
 * BookStoreActivity, or BookStoreThreeActivity through PaySuccessListener.
 * Bought: the book is marked paid, stored and its download starts. Not bought: a prompt.
 */
public class BuyConfirmListener implements ICallBack {

	private final BookStoreActivityNew store;
	private BookStoreActivity old;
	private BookStoreThreeActivity school;
	private final KidBook book;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public BuyConfirmListener(BookStoreActivityNew store, KidBook book) {
		this.store = store;
		this.book = book;
	}

	/** The same for BookStoreActivity (its handler's 3465723 downloads selectedBook). */
	public BuyConfirmListener(BookStoreActivity old, KidBook book) {
		this.store = null;
		this.old = old;
		this.book = book;
	}

	/** The same for BookStoreThreeActivity (its uiHandler's 3465723 downloads currentBook). */
	BuyConfirmListener(BookStoreThreeActivity school, KidBook book) {
		this.store = null;
		this.school = school;
		this.book = book;
	}

	public void setProgress(int intValue) {
	}

	/** What the purchase answered: the exchange's server code (an Integer, 0 = coins taken) or the paid book. */
	private Object answer;

	public void setData(Message msg) {
		answer = msg.obj;
	}

	public void setError(String value) {
		setFinished(false);
	}

	public void setFinished(final boolean value) {
		handler.post(new Runnable() {
			public void run() {
				if (ExchangeDialog.mProgress != null && ExchangeDialog.mProgress.isShowing()) {
					ExchangeDialog.mProgress.dismiss();
				}
				// The exchange reply always finishes; only its code 0 means the coins were taken.
				if (value && !(answer instanceof Integer && (Integer) answer != 0)) {
					book.setXpaid(1);
					DBManager.getInstance().updateKidBook(book);
					if (school != null) {
						school.currentBook = book;
						school.uiHandler.sendEmptyMessage(3465723);
						return;
					}
					if (old != null) {
						old.selectedBook = book;
						old.messageHandler.sendEmptyMessage(3465723);
						return;
					}
					store.selectedBook = book;
					store.handler.sendEmptyMessage(3465723);
				} else {
					new TextPromptDialog(school != null ? (android.content.Context) school : old != null ? old : store, "《" + book.getTitle() + "》购买未成功", 0).showPrompt();
				}
			}
		});
	}
}
