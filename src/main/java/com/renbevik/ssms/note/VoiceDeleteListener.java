/*
 * Confirms deletion of a voice recording: the hosting notes activity removes the record at the
 * pressed view's position tag, then the dialog closes. The adapter's context must be that
 * activity.
 */
package com.renbevik.ssms.note;

import android.content.DialogInterface;
import android.view.View;

import com.renbevik.ssms.ui.mine.notebook.NotesCreateActivity;

class VoiceDeleteListener implements DialogInterface.OnClickListener{
	final VoiceAdapter adapter;

	private final View targetView;

	VoiceDeleteListener(VoiceAdapter voiceadapter, View view) {
		this.adapter = voiceadapter;
		this.targetView = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		((NotesCreateActivity) adapter.getContext()).removeRecord((Integer)targetView.getTag());

		dialog.dismiss();
	}
}
