/*
 * Confirm-button handler for single-choice dialogs that passes the builder's selectedIndex, read
 * at click time, to positiveListener. It does nothing when no listener is set.
 */
package com.renbevik.ssms.ui.dialog;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	
	private final CallbackDialog dialog ;
	final SingleChoiceDialogBuilder builder ;
	ConfirmClickListener(SingleChoiceDialogBuilder builder,CallbackDialog dialog) {
		super();
		this.builder = builder ;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(builder.positiveListener!=null)
		{
			builder.positiveListener.onItemSelected(dialog, v, builder.selectedIndex) ;
		}
	}
}
