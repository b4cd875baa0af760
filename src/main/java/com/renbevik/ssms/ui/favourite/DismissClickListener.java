/*
 * Cancel button of the oversized-file warning: it closes the dialog and stops the Looper of the
 * thread that delivers the click, which lets loop() in ForwardListRunnable return and its thread
 * end.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.DialogInterface;
import android.os.Looper;

class DismissClickListener implements DialogInterface.OnClickListener {

	final ForwardListRunnable owner;

	DismissClickListener(ForwardListRunnable o) {
		owner = o;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Looper.myLooper().quit();
	}
}
