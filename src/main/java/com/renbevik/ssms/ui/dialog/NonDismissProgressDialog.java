/*
 * Progress dialog the user cannot dismiss: touches outside it are ignored, and it consumes its own
 * back and search key events.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class NonDismissProgressDialog extends ProgressDialog implements
				DialogInterface.OnKeyListener
{
	public NonDismissProgressDialog(Context context)
	{
		super(context);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(this);
	}


	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			// Returning true consumes the key, so the default cancel never runs.
			return true;
		}
		return false;
	}
}
