/*
 * Sets a loaded bitmap on one ImageView only if the view's tag equals the loaded path. A result
 * for a path the view no longer carries is dropped.
 */
package com.renbevik.ssms.chat;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

/**
 * ImageLoadCallback limited to a single imageView whose tag matches the loaded path
 */
class TagCheckedBitmapCallback implements ImageLoadCallback {
	final MessageListAdapter owner;
	private final ImageView imageView;

	TagCheckedBitmapCallback(MessageListAdapter owner, ImageView imageView) {
		super();
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (imageView != null && imageView.getTag().equals(path)) {
			imageView.setImageBitmap(bitmap);
		}
	}

}
