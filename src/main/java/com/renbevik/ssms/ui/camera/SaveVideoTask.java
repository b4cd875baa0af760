package com.renbevik.ssms.ui.camera;

import android.os.Looper;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.utils.FileUtils2;

/**
 * Runs on its own thread. It saves to favourites, reports success, processes the file and finishes
 * the activity.
 */
class SaveVideoTask implements Runnable {
	final CameraActivity activity;

	SaveVideoTask(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public void run() {
		// A Looper is needed before a Toast can be made on this non-UI thread.
		Looper.prepare();
		Favourites.saveVideoToFavourite(this.activity.videoPath, 0);
		this.activity.dismissSaving();
		Toast.makeText(this.activity, R.string.camera_save_success,
				Toast.LENGTH_SHORT).show();
		FileUtils2.processSavedFile(this.activity.videoPath);
		this.activity.finish();
		Looper.loop();
	}
}
