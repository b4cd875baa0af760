/*
 * Dismisses the attachment deletion dialog when its cancel button is pressed, changing nothing.
 */
package com.renbevik.ssms.note;

import android.content.DialogInterface;

class AttachmentCancelListener implements DialogInterface.OnClickListener {
	final AttachmentAdapter adapter;

	AttachmentCancelListener(AttachmentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
