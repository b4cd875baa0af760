/*
 * Puts each loaded bitmap into one fixed ImageView, whatever path it was loaded for. Unlike the
 * tag-checked callbacks, the only case it skips is a null view.
 */
package com.renbevik.ssms.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

/**
 * ImageLoadCallback limited to a single imageView
 */
class ImageViewBitmapCallback implements ImageLoadCallback {
	final MessageListAdapter owner;
	private final ImageView imageView;

	ImageViewBitmapCallback(MessageListAdapter owner, ImageView imageView) {
		super();
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

}
