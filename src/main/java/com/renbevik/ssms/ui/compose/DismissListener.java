/*
 * Dialog button handler whose only action is to close the dialog it belongs to.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final ComposeHandler handler;
	
	DismissListener(ComposeHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
