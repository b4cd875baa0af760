/*
 * Delivers a bitmap from ImageLoadThread to a callback on the thread that built this handler,
 * paired with the path given at construction; msg.obj must be a Bitmap.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class ImageLoadHandler extends Handler {
	final AsyncImageLoader loader;
	private final ImageLoadCallback callback;
	private final String path;

	ImageLoadHandler(AsyncImageLoader loader, ImageLoadCallback callback,
			String path) {
		super();
		this.loader = loader;
		this.callback = callback;
		this.path = path;
	}

	@Override
	public void handleMessage(Message msg) {
		callback.onBitmapLoaded((Bitmap) msg.obj, path);
	}
}
