package com.renbevik.ssms.ui.cloud;

import android.graphics.Bitmap;

import com.b.a.b.a.h;

/**
 * Keeps the adapter that created it; a(Bitmap) leaves the bitmap untouched.
 */
class VideoThumbLoadListener extends h
{
	final CloudVideoAdapter adapter;

	VideoThumbLoadListener(CloudVideoAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public void a(final Bitmap bitmap)
	{

	}
}
