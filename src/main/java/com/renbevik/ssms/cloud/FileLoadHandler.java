/*
 * Runs on the Looper of the thread that created it, passing each message's obj, cast to Bitmap, to
 * the loader's favourite list.
 */
package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

/**
 * 接收加载完成的图片
 */
class FileLoadHandler extends Handler {

	final AsyncFileLoader loader;

	FileLoadHandler(AsyncFileLoader asyncFileLoader) {
		loader = asyncFileLoader;
	}

	@Override
	public void handleMessage(Message message) {

		Bitmap bitmap = (Bitmap) message.obj;
		loader.favouriteList.onBitmapLoaded(bitmap, "");
	}
}
