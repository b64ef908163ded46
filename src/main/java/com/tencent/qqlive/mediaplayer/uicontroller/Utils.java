package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Screen sizes and asset images for the player UI. sWidth is the short screen side and sHeight the
 * long one, so a window whose height equals sWidth is full screen.
 */
public class Utils {

	/** Asset folders of the player UI's images: assets/common, assets/controllerbase, assets/dlna. */
	public enum DIRECTORY {
		COMMON, CONTROLLERBASE, DLNA
	}

	public static float sDensity = 1.0f;
	public static int sWidth = 0;
	public static int sHeight = 0;

	public static void initParams(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sDensity = dm.density;
		sWidth = Math.min(dm.widthPixels, dm.heightPixels);
		sHeight = Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static int getScreenOrientation(Context context) {
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Decodes assets/<dir>/<file> and scales it by scale. A missing image gives a small plain grey
	 * square, never null, because frame animations and size reads take the result as it is.
	 */
	public static Drawable DRAWABLEFROMASSETS(String file, DIRECTORY dir, Context context, float scale) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(dir.name().toLowerCase(Locale.US) + "/" + file);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			bitmap = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(Math.max(1, (int) (24 * scale)), Math.max(1, (int) (24 * scale)),
					Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.argb(160, 128, 128, 128));
		} else if (scale > 0 && scale != 1.0f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/** Sets a field by name on the object or one of its superclasses; failures are ignored. */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				return;
			}
		}
	}

	/** Starts the installed app pkg with the video's vid and cid. */
	public static void openApp(String action, String pkg, Context context, String vid, String cid) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			return;
		}
		if (action != null && action.length() > 0) {
			intent.setAction(action);
		}
		intent.putExtra("vid", vid);
		intent.putExtra("cid", cid);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// the app went away
		}
	}
}
