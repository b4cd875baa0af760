package com.renbevik.ssms.ui.favourite;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Starts the way of choosing picked in the list. For pictures (type 1) row 0 takes a photo
 * (request 1, into pictureUri) and row 1 opens the gallery (request 0); for videos (type 2) row 0
 * records one (request 3) and row 1 picks one (request 2).
 */
class ChooserItemClickListener implements AdapterView.OnItemClickListener {

	final FileChooserForFavouriteActivity activity;

	ChooserItemClickListener(FileChooserForFavouriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		if (activity.type == 1) {
			if (position == 0) {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				dir.mkdirs();
				activity.pictureUri = Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.pictureUri);
				activity.startActivityForResult(intent, 1);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				activity.startActivityForResult(intent, 0);
			}
		} else if (activity.type == 2) {
			if (position == 0) {
				intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				activity.startActivityForResult(intent, 3);
			} else {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				activity.startActivityForResult(intent, 2);
			}
		}
	}
}
