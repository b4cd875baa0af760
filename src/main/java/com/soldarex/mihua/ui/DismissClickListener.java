/*
 * Dialog button handler that only dismisses the dialog; HomeActivity uses it as the cancel button
 * of the rename dialog.
 */
package com.soldarex.mihua.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final HomeActivity activity;

	DismissClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
