/*
 * Forwards the edit dialog's positive click to the TextInputListener. It reads the builder's
 * inputField at click time, so the callback receives the text currently typed, and it does not
 * dismiss.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

class EditPositiveClickListener implements View.OnClickListener {
	
	private final EditDialog dialog ;
	final EditDialogBuilder builder ;
	EditPositiveClickListener(EditDialogBuilder builder,EditDialog dialog)
	{
		super() ;
		this.builder=builder ;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.positiveListener.onInputConfirm(dialog, AlertDialog.BUTTON_POSITIVE,
				builder.inputField.getText().toString());
	}
}
