// Stand-in for the WeChat SDK (com.tencent.mm.sdk, libammsdk): its bitmap helper, decoding a file (scale <= 0 keeps the size).
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

public class BackwardSupportUtil {
	public static class BitmapFactory {
		public static Bitmap decodeFile(String path, float scale) {
			Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
			if (bitmap == null || scale <= 0) {
				return bitmap;
			}
			return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
	}
}
