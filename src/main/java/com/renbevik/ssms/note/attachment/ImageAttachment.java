/*
 * Shows image attachments as full or square-cropped thumbnails, caching the last decoded bitmap
 * together with its width. For files under hiddenAppDir whose names start with encryptedPrefix,
 * decoding reads a temporary file from encryptToTimestampedFile and deletes it straight after.
 * centerCrop is shared with the other attachment types for their square thumbnails.
 */
package com.renbevik.ssms.note.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.renbevik.ssms.storage.SDCardManager;

import java.io.File;
import java.io.Serializable;

public class ImageAttachment extends Attachment implements Serializable {
	private Bitmap bitmap = null;
	private int width = 0;

	public ImageAttachment(String path) {
		super(path);
	}

	@Override
	public Bitmap getThumbnail() {
		if (bitmap == null) {
			bitmap = decodeFile();
			if (bitmap != null) {
				width = bitmap.getWidth();
			}
		}
		return bitmap;
	}

	@Override
	public Bitmap getThumbnail(int size) {
		// A cached bitmap is reused only when its width equals the requested size, including one
		// set by the unsized getThumbnail.
		if (bitmap == null || (width != size)) {
			if (bitmap != null) {
				bitmap.recycle();
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			bitmap = this.decodeWithOptions(options);
			// The first pass filled only outWidth and outHeight. With the 1.1 margin, a 4000x3000
			// image for size 200 gives max(22.0, 16.5), so 22.
			options.inSampleSize = (int) Math.max(options.outWidth * 1.1 / size, options.outHeight * 1.1 / size);
			options.inJustDecodeBounds = false;
			// ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;

			bitmap = decodeWithOptions(options);
			if (bitmap == null) {
				return null;
			}
			Bitmap result = centerCrop(bitmap, size);
			if (result != bitmap) {
				bitmap.recycle();
			}
			bitmap = result;
			width = size;
		}
		return bitmap;
	}

	public Bitmap decodeWithOptions(BitmapFactory.Options options) {
		Bitmap result;
		if (path.startsWith(SDCardManager.hiddenAppDir) && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
			String tmpPath = SDCardManager.encryptToTimestampedFile(path);
			result = BitmapFactory.decodeFile(tmpPath, options);
			new File(tmpPath).delete();
		} else {
			result = BitmapFactory.decodeFile(path, options);
		}
		return result;
	}

	public Bitmap decodeFile() {
		Bitmap result;
		if (path.startsWith(SDCardManager.hiddenAppDir) && SDCardManager.getFileName(path).startsWith(SDCardManager.encryptedPrefix)) {
			String tmpPath = SDCardManager.encryptToTimestampedFile(path);
			result = BitmapFactory.decodeFile(tmpPath);
			new File(tmpPath).delete();
		} else {
			result = BitmapFactory.decodeFile(path);
		}
		return result;
	}

	/**
	 * Takes the largest centred square and scales it to size. For a 300x200 source and size 100,
	 * the edge is 200, the offset is x=50, y=0, and the scale of 0.5 gives 100x100.
	 */
	public static Bitmap centerCrop(Bitmap source, int size) {
		int width = source.getWidth();
		int height = source.getHeight();
		int edgeLength;
		if (width > height) {
			edgeLength = height;
		} else {
			edgeLength = width;
		}
		int x = width > height ? (width - height) / 2 : 0;
		int y = width > height ? 0 : (height - width) / 2;
		float scale = size / (float) edgeLength;
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		return Bitmap.createBitmap(source, x, y, edgeLength, edgeLength, m, false);
	}

}
