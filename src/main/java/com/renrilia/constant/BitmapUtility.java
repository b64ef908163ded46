package com.renrilia.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.renrilia.util.BitmapUtil;

/**
 * The older names of com.renrilia.util.BitmapUtil's helpers.
 */
public class BitmapUtility extends BitmapUtil {

	public static Bitmap createFramedPhoto(int width, int height, Bitmap source, float radius) {
		return createRoundedBitmap(width, height, source, radius);
	}

	public static Drawable getDraw(Bitmap bitmap) {
		return toDrawable(bitmap);
	}

	public static Drawable getdefaultDrawable(Context context, int widthDimenId, int heightDimenId, int drawableId) {
		return createCoverDrawable(context, widthDimenId, heightDimenId, drawableId);
	}
}
