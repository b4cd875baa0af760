/*
 * Sets a loaded bitmap on one ImageView, only when the view's tag equals the path it was loaded
 * for, and shows the badge view as well. Its behavior matches ThumbnailBitmapCallback.
 */
package com.renbevik.ssms.chat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.renbevik.ssms.ui.favourite.ImageLoadCallback;

/**
 * ImageLoadCallback limited to a single imageView whose tag matches the loaded path
 */
class VisibleImageBitmapCallback implements ImageLoadCallback {
	final MessageListAdapter owner;
	private final ImageView imageView;
	private final ImageView badgeView;

	VisibleImageBitmapCallback(MessageListAdapter owner, ImageView imageView,
			ImageView badgeView) {
		super();
		this.owner = owner;
		this.imageView = imageView;
		this.badgeView = badgeView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		// A null imageView skips both views, and badgeView is touched only after the tag check
		// passes.
		if (imageView != null && imageView.getTag().equals(path)) {
			imageView.setImageBitmap(bitmap);
			badgeView.setVisibility(View.VISIBLE);
		}
	}

}
