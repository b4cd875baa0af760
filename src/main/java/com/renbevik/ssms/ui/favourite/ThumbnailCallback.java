/*
 * Completion hook for one media row's thumbnail: it sets the loaded bitmap on the row's image view
 * and, for a video, shows the play icon.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.chat.MessageType;

class ThumbnailCallback implements ImageLoadCallback {

	final FavouriteMediaAdapter adapter;

	private final ImageView imageView;

	private final int mediaType;

	private final ImageView playIcon;

	ThumbnailCallback(FavouriteMediaAdapter adapter, ImageView imageView, int type,
			ImageView playView) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.mediaType = type;
		this.playIcon = playView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path) {
		// Only imageView is null-checked; playIcon must be non-null for video rows.
		if (imageView != null) {
			adapter.log.debug("imageview set image " + bitmap);
			imageView.setImageBitmap(bitmap);
			// The icon is never hidden here; getView resets it for each row.
			if (mediaType == MessageType.VIDEO.ordinal()) {
				playIcon.setVisibility(ImageView.VISIBLE);
			}
		}
	}
}
