package com.renbevik.ssms.ui.cloud;

import android.graphics.Bitmap;

import com.b.a.b.a.h;

/**
 * Keeps the adapter that created it; a(Bitmap) leaves the bitmap untouched.
 */
class ThumbLoadListener extends h
{
	final CloudPictureAdapter activity;

	ThumbLoadListener(CloudPictureAdapter activity)
	{
		this.activity = activity;
	}

	@Override
	public void a(final Bitmap bitmap)
	{

	}
}
