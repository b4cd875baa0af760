package com.renbevik.ssms.ui.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.renbevik.ssms.R;

/**
 * what 1 comes from SetPhotoTimerTask one second after the preview: the bar is hidden and the
 * crop overlay with the uncropped image comes back, as the cancel button does.
 */
class SetPhotoHandler extends Handler {

	final SetPhotoActivity activity;

	SetPhotoHandler(SetPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.findViewById(R.id.bar).setVisibility(View.GONE);
			activity.findViewById(R.id.cancel).performClick();
			break;
		default:
			break;
		}
	}
}
