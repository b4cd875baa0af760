/*
 * Handles the choice made in the photo source dialog: item 0 starts the camera with its output set
 * to a timestamped JPEG in the activity's DCIM directory, and item 1 opens the system content
 * picker for images. Request codes 1 and 0 let the create screen's result handling tell capture
 * from pick; any other index does nothing.
 */
package com.renbevik.ssms.ui.mine.notebook;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

class ImagePickDialogListener implements DialogInterface.OnClickListener {

	final ImagePickListener parent;

	ImagePickDialogListener(ImagePickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The name is stored on the activity before launching so the result for code 1 can
			// find the file; the pattern yields yyyyMMdd_kkmmss plus .jpg, with kk an hour from 1
			// to 24.
			parent.activity.cameraFileName = DateFormat
					.format("yyyyMMdd_kkmmss",
							Calendar.getInstance(Locale.CHINA))
					+ ".jpg";
			Uri uri = Uri.fromFile(new File(NotesCreateActivity.dcimDir,
					parent.activity.cameraFileName));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			parent.activity.startActivityForResult(intent, 1);
			break;
		case 1:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			parent.activity.startActivityForResult(intent, 0);
			break;
		}
	}
}
