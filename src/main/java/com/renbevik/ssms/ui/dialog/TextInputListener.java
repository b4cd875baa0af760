/*
 * Callback for an edit dialog's confirm press that receives the typed text as a String.
 */
package com.renbevik.ssms.ui.dialog;

import android.content.DialogInterface;

public interface TextInputListener
{
	public void onInputConfirm(DialogInterface dialog, int which, String inputText);
	
}
