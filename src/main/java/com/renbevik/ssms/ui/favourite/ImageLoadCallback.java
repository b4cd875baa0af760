/*
 * Receives a loaded bitmap together with the path it was loaded from.
 */
package com.renbevik.ssms.ui.favourite;

import android.graphics.Bitmap;

public interface ImageLoadCallback {
	void onBitmapLoaded(Bitmap bitmap, String path);
}
