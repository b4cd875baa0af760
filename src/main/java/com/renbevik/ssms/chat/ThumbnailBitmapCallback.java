/*
 * Gives a loaded bitmap to one ImageView whose tag still equals the loaded path, and also makes
 * the badge view visible.
 */
package com.renbevik.ssms.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

/**
 * ImageLoadCallback limited to a single imageView whose tag matches the loaded path
 */
class ThumbnailBitmapCallback implements ImageLoadCallback {
	final MessageListAdapter owner;
	private final ImageView imageView;
	private final ImageView badgeView;

	ThumbnailBitmapCallback(MessageListAdapter owner, ImageView imageView,
			ImageView badgeView) {
		super();
		this.owner = owner;
		this.imageView = imageView;
		this.badgeView = badgeView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		if (imageView != null && imageView.getTag().equals(path)) {
			imageView.setImageBitmap(bitmap);
			// The badge is shown only when the bitmap is accepted. A mismatched path leaves both
			// views unchanged.
			badgeView.setVisibility(View.VISIBLE);
		}
	}

}
