/*
 * Callback that puts a loaded bitmap into a row's image view and shows the companion placeholder
 * view. It ignores the file path.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

class BitmapLoadCallback implements ImageLoadCallback
{
	final FavouriteChatAdapter outer;
	private final ImageView imageView;
	private final ImageView placeholderView;

	BitmapLoadCallback(FavouriteChatAdapter favouriteChatAdapter,
			ImageView imageView, ImageView placeholderView)
	{
		this.outer = favouriteChatAdapter;
		this.imageView = imageView;
		this.placeholderView = placeholderView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String filePath)
	{
		// A null imageView skips both updates, so placeholderView is only touched when an image is
		// set.
		if (this.imageView != null)
		{
			this.imageView.setImageBitmap(bitmap);
			this.placeholderView.setVisibility(View.VISIBLE);
		}
	}
}
