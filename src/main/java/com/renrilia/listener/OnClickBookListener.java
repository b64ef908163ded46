/*
 * Callbacks for actions on a book identified by an int id, plus one callback that delivers a
 * finished Bitmap.
 */
package com.renrilia.listener;

import android.graphics.Bitmap;

public interface OnClickBookListener {
	void onClickBook(int bookid);

	void downUrl(int bookId);

	void onDownloadBook(int bookid);

	void onPayBuyBook(int bookid);

	void onOpenBook(int bookid);

	void onPurchaseBook(int bookid);

	void onFinish(Bitmap bitmap);
}
