/*
 * Returns a group's cached portrait at once, or returns null and starts a PortraitTask. The task
 * composes the portrait, stores it in the static cache and draws it into the given view.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.renbevik.ssms.utils.Logger;

import java.util.HashMap;

public class PortraitLoader {
	Logger logger = new Logger("GroupPortaritLoader", true);

	public Bitmap loadPortrait(Context context, String pk, int pid,
			ImageView imageView) {
		if (cache.get(pk) != null) {
			Bitmap bitmap = cache.get(pk);
			if (bitmap != null) {
				return bitmap;
			}
		}
		new PortraitTask(this, context, imageView, pk, pid).execute(pk);
		return null;
	}

	/**
	 * Shared by every loader and keyed by group id. Entries stay until clearCache runs.
	 */
	static HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static void clearCache() {
		if (cache != null) {
			cache.clear();
		}
	}
}
