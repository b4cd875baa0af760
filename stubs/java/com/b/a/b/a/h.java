// Stand-in for the obfuscated Universal Image Loader class com.b.a.b.a.h
// (SimpleImageLoadingListener): onLoadingComplete is passed on to a(Bitmap).
package com.b.a.b.a;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class h extends SimpleImageLoadingListener
{
	public h()
	{
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
	{
		a(loadedImage);
	}

	/** onLoadingComplete(bitmap): the image has been loaded and shown. */
	public void a(Bitmap loadedImage)
	{
	}
}
