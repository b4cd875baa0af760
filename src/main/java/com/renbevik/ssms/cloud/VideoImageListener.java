package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;

/**
 * 图片下载完毕，并显示回调
 */
class VideoImageListener extends com.b.a.b.a.h {

	final CloudViewAdapter adapter;

	VideoImageListener(CloudViewAdapter adapter2) {
		adapter = adapter2;
	}

	/**
	 * Receives the loaded bitmap and does nothing with it.
	 */
	@Override
	public void a(Bitmap loadedImage) {
	}
}
