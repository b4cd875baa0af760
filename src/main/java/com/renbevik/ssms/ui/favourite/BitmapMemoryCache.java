package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Bitmap cache of AsyncImageLoader, sized in kilobytes.
 */
class BitmapMemoryCache extends LruCache<String, Bitmap> {

	final AsyncImageLoader loader;

	BitmapMemoryCache(AsyncImageLoader loader, int maxSizeKb) {
		super(maxSizeKb);
		this.loader = loader;
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getByteCount() / 1024;
	}
}
