package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;

/**
 * Load callback for video rows. Its a(Bitmap) override does nothing.
 */
class VideoLoadListener extends com.b.a.b.a.h {
	final CloudListAdapter adapter;

	VideoLoadListener(CloudListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(Bitmap paramBitmap){
		return;
	}

}
