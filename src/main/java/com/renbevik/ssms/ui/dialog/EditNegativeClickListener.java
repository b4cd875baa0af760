/*
 * Forwards the edit dialog's negative View click to the builder's DialogInterface listener with
 * BUTTON_NEGATIVE; it does not dismiss the dialog itself.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

class EditNegativeClickListener implements View.OnClickListener {
	
	private final EditDialog dialog ;
	final EditDialogBuilder builder ;
	EditNegativeClickListener(EditDialogBuilder builder,EditDialog dialog)
	{
		super();
		this.builder = builder ;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
	}

}
