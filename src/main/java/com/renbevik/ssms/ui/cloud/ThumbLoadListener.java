package com.renbevik.ssms.ui.cloud;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Keeps the adapter that created it; onLoadingComplete leaves the bitmap untouched.
 */
class ThumbLoadListener extends SimpleImageLoadingListener
{
	final CloudPictureAdapter activity;

	ThumbLoadListener(CloudPictureAdapter activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage)
	{

	}
}
