/*
 * Positive-button handler for message dialogs that picks its callback by checkBoxText. When a
 * check box text was set, the CheckedClickListener gets the box's current state; otherwise the
 * plain positive listener runs. This class dismisses nothing.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

class PositiveClickListener implements View.OnClickListener {
	
	private final MessageDialog dialog ;
	private final CheckBox checkBox ;
	final MessageDialogBuilder builder;
	PositiveClickListener(MessageDialogBuilder builder,MessageDialog dialog, CheckBox checkBox) {
		super();
		this.builder = builder ;
		this.dialog = dialog;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		if (builder.checkBoxText != null) {
			builder.checkedListener.onConfirm(dialog, AlertDialog.BUTTON_POSITIVE,
					checkBox.isChecked());
		} else {
			builder.positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
		}
	}
}
