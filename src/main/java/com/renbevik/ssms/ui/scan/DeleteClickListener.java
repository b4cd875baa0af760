package com.renbevik.ssms.ui.scan;

import android.content.DialogInterface;

import com.renbevik.ssms.note.attachment.ImageAttachment;
import com.renbevik.ssms.utils.FileUtils;

/**
 * Confirms deleting one scanned page: its file is removed and it leaves the thumbnail list.
 */
class DeleteClickListener implements DialogInterface.OnClickListener {

	final FileScanActivity activity;
	private final ImageAttachment attachment;

	DeleteClickListener(FileScanActivity activity, ImageAttachment attachment) {
		this.activity = activity;
		this.attachment = attachment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		FileUtils.deleteFile(attachment.getPath());
		activity.scannedPhotos.remove(attachment);
		activity.thumbnailAdapter.notifyDataSetChanged();
	}
}
