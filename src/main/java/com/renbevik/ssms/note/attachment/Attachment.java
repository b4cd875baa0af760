/*
 * Base type for note attachments: it keeps the file path and leaves each subclass to supply its
 * own thumbnail bitmaps, a natural one and one for a given size.
 */
package com.renbevik.ssms.note.attachment;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

public abstract class Attachment implements Serializable {
	protected String path;

	public Attachment(String path) {
		this.path = path;
	}

	public abstract Bitmap getThumbnail();

	public abstract Bitmap getThumbnail(int size);

	public String getPath() {
		return path;
	}

	/**
	 * Returns only the last segment of the path.
	 */
	public String getFileName() {
		return new File(path).getName();
	}
}
