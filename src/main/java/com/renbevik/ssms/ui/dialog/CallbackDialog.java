/*
 * Dialog that calls the optional DialogActionListener's onDismiss() after each dismiss();
 * SingleChoiceDialogBuilder passes its positive listener here.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class CallbackDialog extends Dialog
{
	private DialogActionListener listener;
	
	public CallbackDialog(Context context, int theme,DialogActionListener listener)
	{
		super(context, theme);
		this.listener = listener ;
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss() ;
		if(listener!=null)
			listener.onDismiss() ;
	}

}
