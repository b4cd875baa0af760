/*
 * Describes one browsable entry: its type code, content, bitmap and a load action.
 */
package com.renbevik.ssms.ui.imagebrowser;

import android.graphics.Bitmap;

public interface ImageItem {
	int getType();

	String getContent();

	Bitmap getBitmap();

	void load();
}
