/*
 * Dismisses the voice deletion dialog when its cancel button is pressed, leaving the recordings
 * unchanged.
 */
package com.renbevik.ssms.note;

import android.content.DialogInterface;

class VoiceCancelListener implements DialogInterface.OnClickListener {
	final VoiceAdapter adapter;

	VoiceCancelListener(VoiceAdapter voiceadapter) {
		adapter = voiceadapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
