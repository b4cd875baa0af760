/*
 * Callback contract for choosing a dialog item and for the dialog's dismissal.
 */
package com.renbevik.ssms.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

public interface DialogActionListener
{
	public void onItemSelected(DialogInterface dialog, View view,
			int position);

	public void onDismiss();
}
