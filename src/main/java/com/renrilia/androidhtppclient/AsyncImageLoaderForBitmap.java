package com.renrilia.androidhtppclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads images from URLs off the UI thread and keeps them in a soft cache. loadBitmap answers a
 * cached image at once; otherwise it answers null and hands the image to the callback later, on
 * the UI thread.
 */
public class AsyncImageLoaderForBitmap {

	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallBack {
		void imageLoad(ImageView imageView, Bitmap bitmap);
	}

	public Bitmap loadBitmap(final ImageView imageView, final String imageUrl, final ImageCallBack callBack) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		synchronized (imageCache) {
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				return ref.get();
			}
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadImageFromUrl(imageUrl);
				if (bitmap == null) {
					return;
				}
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				}
				handler.post(new Runnable() {
					public void run() {
						callBack.imageLoad(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	static Bitmap loadImageFromUrl(String url) {
		InputStream in = BookStoreActivityNew.openUrlStream(url);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
