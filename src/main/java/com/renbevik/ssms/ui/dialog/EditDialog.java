/*
 * Plain themed Dialog type that EditDialogBuilder creates for text entry.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class EditDialog extends Dialog
{
	public EditDialog(Context context, int theme)
	{
		super(context, theme);
	}
}
