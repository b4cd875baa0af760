/*
 * Confirms an attachment deletion: the hosting notes activity removes the attachment at the
 * pressed view's position tag, then the dialog closes.
 */
package com.renbevik.ssms.note;

import android.content.DialogInterface;
import android.view.View;

import com.renbevik.ssms.ui.mine.notebook.NotesCreateActivity;

class AttachmentDeleteListener implements DialogInterface.OnClickListener{
	final AttachmentAdapter adapter;

	private final View targetView;

	AttachmentDeleteListener(AttachmentAdapter adapter, View view) {
		this.adapter = adapter;
		this.targetView = view;
	}

	/**
	 * The adapter's context must be a NotesCreateActivity, or the cast throws.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		((NotesCreateActivity) adapter.getContext()).removeAttachment((Integer)targetView.getTag());

		dialog.dismiss();
	}
}
