/*
 * Dialog listener that dismisses the dialog and then clears the call log on Dialer2Activity,
 * whichever button was pressed.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final Dialer2Activity  activity;
	
	DismissDialogListener(Dialer2Activity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.clearCallLog();
    }
}
