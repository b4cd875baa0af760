/*
 * Plain themed Dialog type that MessageDialogBuilder creates for message prompts.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class MessageDialog extends Dialog
{
	public MessageDialog(Context context, int theme)
	{
		super(context, theme);
	}
}
