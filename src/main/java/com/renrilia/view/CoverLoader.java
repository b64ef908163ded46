package com.renrilia.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.renrilia.constant.Config;

import java.lang.ref.SoftReference;

/**
 * Loads a book's saved cover (cover&lt;bid&gt;.jpg) at the bag's cover size, keeps it in
 * BagDefineView's cache and hands it to the view if the view still shows that book.
 */
public class CoverLoader extends AsyncTask<Integer, Void, Bitmap> {
	private BagDefineView view;
	private int bid;

	public CoverLoader(BagDefineView view, int bid) {
		this.view = view;
		this.bid = bid;
	}

	@Override
	protected Bitmap doInBackground(Integer... params) {
		Bitmap bmp = BitmapFactory.decodeFile(Config.COVER_PATH[Config.MAIN_INDEX] + "cover" + bid + ".jpg");
		if (bmp != null && BagDefineView.coverWidth > 0 && BagDefineView.coverHeight > 0) {
			bmp = Bitmap.createScaledBitmap(bmp, BagDefineView.coverWidth, BagDefineView.coverHeight, true);
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		BagDefineView.coverCache.put(bid, new SoftReference(bmp));
		if (view.bookId == bid) {
			view.coverBitmap = bmp;
			view.invalidate();
		}
	}
}
