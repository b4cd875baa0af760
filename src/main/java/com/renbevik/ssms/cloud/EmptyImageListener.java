package com.renbevik.ssms.cloud;

import android.graphics.Bitmap;

/**
 * Passed to image loads in bindImage. Its override ignores the bitmap it is given.
 */
class EmptyImageListener extends com.b.a.b.a.h {
	final CloudViewAdapter adapter;

	EmptyImageListener(CloudViewAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void a(Bitmap bitmap) {

	}
}
