/*
 * Loads one bitmap off the main thread, caches it under its path, and posts it to the given
 * handler as what 0 with the bitmap as obj.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageLoadThread extends Thread {

	final AsyncImageLoader loader;
	private final String path;
	private final Handler handler;

	ImageLoadThread(AsyncImageLoader loader, String path,
			Handler handler) {
		super();
		this.loader = loader;
		this.path = path;
		this.handler = handler;
	}

	public void run() {
		Bitmap bitmap = AsyncImageLoader.loadAndDeleteBitmap(path);
		loader.logger.debug("bitmap:" + bitmap);
		if (bitmap != null) {
			// If this path is already cached, the new bitmap is dropped and no message is sent; a
			// null load sends nothing either, so the callback fires only for a freshly cached
			// bitmap.
			if (loader.cache.get(path) == null) {
				loader.cache.put(path, bitmap);
			} else {
				return;
			}
			Message msg = handler.obtainMessage(0, bitmap);
			handler.sendMessage(msg);
		}

	}
}
