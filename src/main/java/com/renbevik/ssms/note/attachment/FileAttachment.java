/*
 * Attachment for files that are neither image nor video, shown with a generic file icon. Instances
 * come only from the create factory, which routes images and videos to their own classes. Sized
 * icons are cropped and cached until a different size is requested.
 */
package com.renbevik.ssms.note.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.FileUtils;

import java.io.Serializable;

public class FileAttachment extends Attachment implements Serializable {
	private Bitmap icon = null;
	private int iconSize = 0;

	public static Attachment create(String path) {
		if (FileUtils.isImageFile(path)) {
			return new ImageAttachment(path);
		} else if (FileUtils.isVideoFile(path)) {
			return new VideoAttachment(path);
		}
		return new FileAttachment(path);
	}

	private FileAttachment(String path) {
		super(path);
	}

	@Override
	public Bitmap getThumbnail() {
		if (icon == null) {
			// The unsized icon is decoded once and then reused, even if a sized call replaced it
			// later.
			icon = BitmapFactory.decodeResource(SSMSApplication.instance.getResources(), R.drawable.mx_note_file);
		}
		return icon;
	}

	@Override
	public Bitmap getThumbnail(int size) {
		if (icon == null || (size != iconSize)) {
			if (icon != null) {
				icon.recycle();
			}
			icon = BitmapFactory.decodeResource(SSMSApplication.instance.getResources(), R.drawable.mx_note_file);
			// centerCrop can return its input unchanged, so the decoded icon is recycled only when
			// a new bitmap came back.
			Bitmap result = ImageAttachment.centerCrop(icon, size);
			if (result != icon) {
				icon.recycle();
			}
			icon = result;
			iconSize = size;
		}
		return icon;
	}
}
