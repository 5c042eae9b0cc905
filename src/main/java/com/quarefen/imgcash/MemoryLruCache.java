package com.quarefen.imgcash;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache whose size is counted in KB.
 */
public class MemoryLruCache extends LruCache<String, Bitmap> {

	public MemoryLruCache(int maxSizeKb) {
		super(maxSizeKb);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}
}
