/*
 * Caches decoded bitmaps in memory. On a cache miss it starts a background thread, and a handler
 * later passes the bitmap to the caller's callback.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.Logger;

import java.io.File;

public class AsyncImageLoader
{
	Logger logger = new Logger("AsyncImageLoader", true);

	LruCache cache = null;

	public AsyncImageLoader()
	{
		// This is the heap limit in KB, and an eighth of it becomes the cache budget. For example,
		// a 64 MB heap gives 65536 KB, so the cache gets 8192 KB.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024); // in
																				// KB
		logger.debug("cache size is : " + maxMemory / 8 + " KB");

		cache = new BitmapMemoryCache(this, maxMemory / 8);
	}

	// Decodes the bitmap from a temporary copy of the file, which is deleted afterwards
	public static synchronized Bitmap loadAndDeleteBitmap(String filePath)
	{
		filePath = SDCardManager.encryptToTimestampedFile(filePath);

		Bitmap result = BitmapFactory.decodeFile(filePath);
		new File(filePath).delete();
		return result;
	}

	public Bitmap loadBitmap(final String imageUrl,
			final ImageLoadCallback imageCallback)
	{
		if (cache.get(imageUrl) != null)
		{
			Bitmap bitmap = (Bitmap) cache.get(imageUrl);
			if (bitmap != null)
			{
				return bitmap;
			}
		}

		// On a cache miss the method returns null at once, and the bitmap reaches imageCallback
		// later through the handler. A hit returns the cached bitmap directly.
		ImageLoadHandler handler = new ImageLoadHandler(this, imageCallback,
				imageUrl);
		new ImageLoadThread(this, imageUrl, handler).start();
		return null;
	}
}
