package com.renrilia.constant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the cover cache (ImageCache) and the cover loader (DownloadBitmapTools).
 */
public class BitmapDecodeTool {

	/**
	 * The kilobytes the bitmap takes at the given pixel config (4 bytes a pixel for ARGB_8888): the
	 * unit of the caches' size, maxMemory >> 12, a sixteenth of the heap counted in kilobytes.
	 */
	public static int sizeOfBitmap(Bitmap bitmap, Bitmap.Config config) {
		if (bitmap == null) {
			return 0;
		}
		int bytes = config == Bitmap.Config.ARGB_8888 ? 4 : config == Bitmap.Config.ALPHA_8 ? 1 : 2;
		return bitmap.getWidth() * bitmap.getHeight() * bytes / 1024;
	}

	/** Decodes the file, sampled down to about width x height; null when it cannot be read. */
	public static Bitmap getBitmapFromSDcardBySize(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Draws the drawable into a new width x height bitmap. */
	public static Bitmap drawableToBitamp(Drawable drawable, int width, int height) {
		if (drawable == null || width <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
