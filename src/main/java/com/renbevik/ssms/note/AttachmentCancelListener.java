package com.renbevik.ssms.note;

import android.content.DialogInterface;

class AttachmentCancelListener implements DialogInterface.OnClickListener {
	final AttachmentAdapter adapter;

	AttachmentCancelListener(AttachmentAdapter adapter2) {
		this.adapter = adapter2;
	}

	/**
	 * Only dismisses the dialog; the stored adapter is unused here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
