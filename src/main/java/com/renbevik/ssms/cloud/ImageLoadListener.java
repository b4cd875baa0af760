package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;

/**
 * Load callback for image rows. Its a(Bitmap) override does nothing.
 */
class ImageLoadListener extends com.b.a.b.a.h {
	final CloudListAdapter adapter;

	ImageLoadListener(CloudListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void a(Bitmap paramBitmap){
		return;
	}
}
