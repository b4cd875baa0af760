package com.renbevik.ssms.ui.gesture;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

/**
 * Message 1 comes from EnterCallback when the guide overlay is dismissed: the screen gets back
 * the box window background that it has when no guide is shown.
 */
class EnterHandler extends Handler {
	final GestureEnterActivity activity;

	EnterHandler(GestureEnterActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.rootLayout.setBackgroundResource(R.drawable.mx_enter_box_window_bg);
			break;
		}
	}
}
