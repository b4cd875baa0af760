/*
 * Maps uiHandler messages to UI work: codes 1, 2, 1215 and 1216 reload the list, and 2010, sent by
 * HideCoverTask, hides the speaker-mode bar. Other codes are ignored.
 */
package com.renbevik.ssms.ui.upload;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class UploadManagerHandler extends Handler {

	final UploadManagerActivity activity;

	UploadManagerHandler(UploadManagerActivity _activity) {
		activity = _activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
		case 2:
		case 1215:
		case 1216:
			activity.refreshList();
			break;
		case 2010:
			activity.speakerModeBar.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
