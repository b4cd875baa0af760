/*
 * Click listener that only dismisses the dialog it is attached to, whichever button was pressed.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

/**
 * Cancel the alert dialog
 */
class CancelDialogListener implements DialogInterface.OnClickListener 
{

	final ComposeActivity activity;

	CancelDialogListener(ComposeActivity activity) 
	{
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
