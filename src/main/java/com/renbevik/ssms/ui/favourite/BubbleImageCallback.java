/*
 * Callback given to the async image loader: when a bitmap finishes loading, it is set on the
 * bubble's ImageView, unless no view was supplied.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;
import android.widget.ImageView;

class BubbleImageCallback implements ImageLoadCallback
{

	private final ImageView	imageView;
	final FavouriteChatAdapter adapter;

	BubbleImageCallback(FavouriteChatAdapter adapter, ImageView imageView)
	{
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, String path)
	{
		if (imageView != null)
		{
			imageView.setImageBitmap(bitmap);
		}

	}
}
