/*
 * On what 0, closes the viewer's progress dialog, stores msg.obj as the path to play, and starts
 * playback with it; msg.obj must be a String.
 */
package com.renbevik.ssms.ui.favourite;

import android.os.Handler;
import android.os.Message;

class VideoViewerHandler extends Handler {

	final FavouriteVideoViewerActivity activity;

	VideoViewerHandler(FavouriteVideoViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.progressDialog.dismiss();
			activity.cloudPath = (String) msg.obj;
			activity.playVideo(activity.cloudPath);
			break;
		}

	}

}
