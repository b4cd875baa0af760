/*
 * Returns contact photo bitmaps by photo id, caching each in a static map of soft references. A
 * bitmap reclaimed under memory pressure is loaded again and re-cached on the next request.
 */
package com.soldarex.changliao.phone.ui.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.soldarex.changliao.contact.ContactUtils;
import com.renbevik.ssms.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class HeadUtils {
	private static HashMap cache = new HashMap();

	public static Bitmap getHeadByPhotoId(int photoId, Context context) {
		Bitmap bitmap = null;
		SoftReference softCache = (SoftReference) cache.get(new Long(photoId));
		if (softCache == null || softCache.get() == null) {
			bitmap = gethead(photoId, context);
			softCache = new SoftReference(bitmap);
			cache.put(new Long(photoId), softCache);
		} else {
			bitmap = (Bitmap) softCache.get();
		}
		return bitmap;
	}

	private static Bitmap gethead(long photoId, Context context) {
		Bitmap bitmap = null;
		// Id 0 selects the default unknown-contact drawable. A failed photo load falls back
		// through getHeadByPhotoId(0), so the default bitmap is cached under key 0 and reused.
		if (photoId == 0L) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.contact_unknow);
		} else {
			bitmap = ContactUtils.retrieveContactPhoto(photoId, context);
			if (bitmap == null) {
				bitmap = getHeadByPhotoId(0, context);
			}
		}
		return bitmap;
	}
}
