/*
 * Sets a loaded video thumbnail on its image view only when the view's tag still equals the path
 * this callback was created with, so a row rebound to a different item is left alone; the path
 * argument is not used.
 */
package com.renbevik.ssms.favourite;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Video loading callback
 *
 */
class VideoLoadCallback implements
		com.renbevik.ssms.ui.favourite.ImageLoadCallback {
	final FavouriteAdapter adapter;
	private final ImageView imageView;
	private final String path;

	VideoLoadCallback(FavouriteAdapter adapter, ImageView imageView, String path) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (imageView != null && ((String) imageView.getTag()).equals(this.path)) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
