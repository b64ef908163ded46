package com.renrilia.view;

import android.graphics.Bitmap;
import android.view.View;

import com.renrilia.androidhtppclient.ImageCache;
import com.renrilia.bean.SafeBitmap;
import com.renrilia.listener.OnClickBookListener;

import java.lang.ref.SoftReference;

/**
 * Hears the cover task of one book card (BookDefineView or BookSecondView). A cover found on the
 * card is put into the card's cache and drawn; a cover missing from the card is handed on to the
 * card's listener as downUrl(bid), which fetches it from the network.
 */
public class CoverLoadCallback implements OnClickBookListener {

	private final View view;
	private final int bid;

	public CoverLoadCallback(BookDefineView view, int bid) {
		this.view = view;
		this.bid = bid;
	}

	public CoverLoadCallback(BookSecondView view, int bid) {
		this.view = view;
		this.bid = bid;
	}

	private ImageCache cache() {
		return view instanceof BookDefineView ? ((BookDefineView) view).bookDataCache : ((BookSecondView) view).coverList;
	}

	private OnClickBookListener listener() {
		return view instanceof BookDefineView ? ((BookDefineView) view).clickListener : ((BookSecondView) view).listener;
	}

	private int currentBid() {
		return view instanceof BookDefineView ? ((BookDefineView) view).bookId : ((BookSecondView) view).bookId;
	}

	public void onFinish(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		SafeBitmap entry = new SafeBitmap();
		entry.bitmap = new SoftReference<Bitmap>(bitmap);
		ImageCache cache = cache();
		if (cache != null) {
			// One cover may be loaded several times at once. The cache recycles an entry it replaces
			// while a card may still draw it, so a live cover already cached is kept and drawn.
			synchronized (cache) {
				SafeBitmap held = cache.get(Integer.valueOf(bid));
				Bitmap live = held != null && held.bitmap != null ? held.bitmap.get() : null;
				if (live != null && !live.isRecycled()) {
					bitmap = live;
				} else {
					cache.put(Integer.valueOf(bid), entry);
				}
			}
		}
		// The card may have been rebound to another book while the cover loaded.
		if (currentBid() == bid) {
			if (view instanceof BookDefineView) {
				((BookDefineView) view).coverBitmap = bitmap;
			} else {
				((BookSecondView) view).coverBitmap = bitmap;
			}
			view.postInvalidate();
		}
	}

	public void downUrl(int bookId) {
		final OnClickBookListener l = listener();
		final int id = bookId;
		if (l != null) {
			// The stores start threads and touch their lists here, so it runs on the UI thread.
			view.post(new Runnable() {
				public void run() {
					l.downUrl(id);
				}
			});
		}
	}

	public void onClickBook(int bookid) {
	}

	public void onDownloadBook(int bookid) {
	}

	public void onPayBuyBook(int bookid) {
	}

	public void onOpenBook(int bookid) {
	}

	public void onPurchaseBook(int bookid) {
	}
}
