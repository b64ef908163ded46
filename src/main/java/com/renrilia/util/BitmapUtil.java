package com.renrilia.util;

import java.io.File;
import java.io.FileOutputStream;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers the screens share: decoding files and resources at a size, rounded corners,
 * Bitmap to Drawable, and saving a Bitmap to a file.
 */
public class BitmapUtil {

	/** The image file at path, or null when there is none. */
	public static Bitmap loadBitmap(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Decodes a resource, sampled down as far as it stays at least reqWidth x reqHeight (the full
	 * size when either is not positive).
	 */
	public static Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
		}
		return BitmapFactory.decodeResource(res, resId, options);
	}

	public static Bitmap decodeResource(Resources res, int resId, int reqWidth, int reqHeight) {
		return decodeSampledBitmap(res, resId, reqWidth, reqHeight);
	}

	public static Bitmap decodeScaledResource(Resources res, int resId, int reqWidth, int reqHeight) {
		return decodeSampledBitmap(res, resId, reqWidth, reqHeight);
	}

	/** A resource drawn at width x height pixels. */
	public static Drawable getScaledDrawable(Resources res, int resId, int width, int height) {
		Bitmap bitmap = decodeSampledBitmap(res, resId, width, height);
		return new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, width, height, true));
	}

	/** A drawable resource scaled to the sizes of two dimension resources (a default cover). */
	public static Drawable createCoverDrawable(Context context, int widthDimenId, int heightDimenId, int drawableId) {
		Resources res = context.getResources();
		return getScaledDrawable(res, drawableId, (int) res.getDimension(widthDimenId),
				(int) res.getDimension(heightDimenId));
	}

	/** The bitmap drawn into width x height with corners of the given radius; null for no bitmap. */
	public static Bitmap createRoundedBitmap(int width, int height, Bitmap source, float radius) {
		if (source == null) {
			return null;
		}
		if (width <= 0 || height <= 0) {
			return source;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, null, new Rect(0, 0, width, height), paint);
		return output;
	}

	public static Bitmap toRoundCorner(int width, int height, Bitmap source, int radius) {
		return createRoundedBitmap(width, height, source, radius);
	}

	public static Bitmap createBlurredBitmap(int width, int height, Bitmap source, float radius) {
		return createRoundedBitmap(width, height, source, radius);
	}

	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return toDrawable(bitmap);
	}

	/** The bitmap with rounded corners; null for no bitmap (callers then show a default cover). */
	public static Drawable toRoundedDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return toDrawable(createRoundedBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap, bitmap.getWidth() / 16f));
	}

	/** Writes the bitmap to path (JPEG for .jpg, else PNG); true when it was written. */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		if (path == null || bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = path.toLowerCase().endsWith(".jpg")
					? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
			return bitmap.compress(format, 100, out);
		} catch (Exception e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
