/*
 * Applies load results for ViewMediaActivity on the handler's thread.
 */
package com.renbevik.ssms.ui.upload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;
import com.renbevik.ssms.utils.FileUtils;

class ViewMediaHandler extends Handler
{
	
	final ViewMediaActivity activity;
	
	ViewMediaHandler(ViewMediaActivity a){
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// If the activity is no longer current, the message is dropped and both files are deleted.
		if (!activity.isCurrentActivity()) {
			FileUtils.deleteFile(activity.mediaPath);
			FileUtils.deleteFile(activity.thumbPath);
			return;
		}

		switch (msg.what) {
		// Message 0 shows the image decoded from mediaPath.
		case 0:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.imageView.setImage(BitmapFactory.decodeFile(activity.mediaPath));
			break;
		// Message 1 starts playback at once and shows the thumbnail. When decodeFile returns null
		// because the file is missing or can't be decoded, the bundled video drawable is used
		// instead.
		case 1:
			activity.loadingLayout.setVisibility(View.GONE);
			activity.playButton.setVisibility(View.VISIBLE);
			activity.playVideo(activity.mediaPath);

			Bitmap img = BitmapFactory.decodeFile(activity.thumbPath);
			if (img == null) {
				img = BitmapFactory.decodeResource(activity.getResources(), R.drawable.video);
			}

			activity.imageView.setImage(img);
			break;
		}
	}
}
