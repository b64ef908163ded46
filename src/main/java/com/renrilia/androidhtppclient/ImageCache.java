/*
 * An LRU cache of SafeBitmap values keyed by integer. It is sized by bitmap byte count rather than
 * by entry count, and it can recycle bitmaps as they leave the cache.
 */
package com.renrilia.androidhtppclient;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.renrilia.bean.SafeBitmap;
import com.renrilia.constant.BitmapDecodeTool;

public class ImageCache extends LruCache<Integer, SafeBitmap> {
	
	/**
	 * Off by default, so removed bitmaps stay usable unless setRecycle(true) is called.
	 */
	private boolean isRecycle = false;

	public ImageCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(Integer key, SafeBitmap value) {
		int size = 0;
		if (value != null) {
			if (value.bitmap != null && value.bitmap.get() != null) {
				size = BitmapDecodeTool.sizeOfBitmap(value.bitmap.get(), Bitmap.Config.ARGB_8888);
				if(size < 0){
					size = 0;
				}
				value.size = size;
			}
			return value.size;
		}
		return size;
	}

	public void setRecycle(boolean isRecycle) {
		this.isRecycle = isRecycle;
	}

	@Override
	protected void entryRemoved(boolean evicted, Integer key, SafeBitmap oldValue, SafeBitmap newValue) {
		if(isRecycle && oldValue != null && oldValue.bitmap != null && oldValue.bitmap.get() != null && !oldValue.bitmap.get().isRecycled()){
			oldValue.bitmap.get().recycle();
		}
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

}
