/*
 * Button listener whose only action is dismissing the dialog it was pressed on.
 */
package com.renbevik.ssms.ui.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
