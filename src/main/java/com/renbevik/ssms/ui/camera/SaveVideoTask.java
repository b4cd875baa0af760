package com.renbevik.ssms.ui.camera;

import android.os.Looper;
import android.widget.Toast;

import com.renbevik.ssms.R;
import com.renbevik.ssms.favourite.Favourites;
import com.renbevik.ssms.utils.FileUtils;

/**
 * Runs on its own thread. It saves to favourites, reports success, processes the file and finishes
 * the activity.
 */
class SaveVideoTask implements Runnable {
	final CameraActivity activity;

	SaveVideoTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A Looper is prepared for this non-UI thread and quit once the work is done; the Toast is
		// shown on the UI thread.
		Looper.prepare();
		Favourites.saveVideoToFavourite(this.activity.videoPath, 0);
		this.activity.dismissSaving();
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, R.string.camera_save_success,
						Toast.LENGTH_SHORT).show();
			}
		});
		FileUtils.processSavedFile(this.activity.videoPath);
		this.activity.finish();
		Looper.myLooper().quit();
		Looper.loop();
	}
}
