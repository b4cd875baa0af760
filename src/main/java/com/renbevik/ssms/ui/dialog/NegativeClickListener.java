/*
 * Forwards a message dialog's negative click to the builder's listener with BUTTON_NEGATIVE. The
 * builder attaches it only when that listener is non-null, and it does not dismiss.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.AlertDialog;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
	
	private final MessageDialog dialog ;
	final MessageDialogBuilder builder;
	NegativeClickListener(MessageDialogBuilder builder,MessageDialog dialog) {
		super();
		this.builder = builder ;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
	}
}
