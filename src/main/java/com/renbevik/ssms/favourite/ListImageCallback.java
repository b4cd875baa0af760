/*
 * Puts a loaded list thumbnail into its image view only if the view's tag still equals the path
 * this callback was made for, so a recycled row bound to another item keeps its own image.
 */
package com.renbevik.ssms.favourite;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loading callback
 *
 */
class ListImageCallback implements
		com.renbevik.ssms.ui.favourite.ImageLoadCallback {
	final FavouriteAdapter adapter;
	private final ImageView imageView;
	private final String path;

	ListImageCallback(FavouriteAdapter adapter, ImageView imageView, String path) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		// Compares against the stored path, not the path argument.
		if (imageView != null && ((String) imageView.getTag()).equals(this.path)) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
