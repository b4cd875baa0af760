/*
 * Routes UI-thread messages for a figure-plate activity: 24 restores a keypad slot, 23 runs
 * removeFigure, 12 sets the stored title, 13 the locking title.
 */
package com.renbevik.ssms.ui.figureplate;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class FigurePlateHandler extends Handler {
	final BaseFigurePlateActivity activity;

	FigurePlateHandler(BaseFigurePlateActivity a) {
		activity = a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Posted by DelayedNumberPad, with the slot index in arg1.
		case 24:
			activity.keypad.showDigitAt(msg.arg1);
			break;
		case 23:
			activity.actions.removeFigure();
			break;
		case 12:
			activity.setTitleText(activity.title);
			break;
		case 13:
			activity.setTitleText(R.string.locking);
		}
	}
}
