/*
 * Contract for a picture shown in the viewer: it supplies its bitmap and file path and frees its
 * resources on release.
 */
package com.renbevik.ssms.ui.compose.viewer.picture;

import android.graphics.Bitmap;

public abstract interface PictureSource
{
	public abstract Bitmap getBitmap();

	public abstract String getPath();

	public abstract void release();
}
