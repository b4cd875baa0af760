/*
 * Handles the choice made in the video source dialog: item 0 starts video capture with its output
 * set to a timestamped .mp4 in the DCIM directory, and item 1 opens the content picker for videos.
 * Request codes 5 and 4 let the create screen tell capture from pick; any other index does
 * nothing.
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

class VideoPickDialogListener implements DialogInterface.OnClickListener {

	final VideoPickListener parent;

	VideoPickDialogListener(VideoPickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
			// The name is stored on the activity before launching so the result for code 5 can
			// locate the file; the pattern yields yyyyMMdd_kkmmss, with an hour from 1 to 24.
			parent.activity.videoFileName = DateFormat
					.format("yyyyMMdd_kkmmss",
							Calendar.getInstance(Locale.CHINA))
					+ ".mp4";
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					NotesCreateActivity.dcimDir, parent.activity.videoFileName)));
			parent.activity.startActivityForResult(intent, 5);
			break;
		case 1:
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("video/*");
			parent.activity.startActivityForResult(intent, 4);
			break;
		}
	}
}
