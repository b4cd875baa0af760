/*
 * Dialog click handler that closes the dialog and, when at least one message was chosen, asks the
 * conversation controller to pick a forward target for those messages.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

import com.renbevik.ssms.chat.Message2;

import java.util.ArrayList;

/**
 * 选择转发的目标
 */
class ForwardDialogListener implements DialogInterface.OnClickListener {
	
	final ComposeActivity activity;
	
	private final ArrayList<Message2> selected;
	
	ForwardDialogListener(ComposeActivity activity, ArrayList<Message2> selected) {
		this.activity = activity;
		this.selected = selected;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// An empty selection only closes the dialog.
		if (selected.size() > 0) {
			activity.conversationController.pickForwardTarget(selected);
		}
	}
	
}
