/*
 * Plain themed Dialog type that ListDialogBuilder creates for item lists.
 */
package com.renbevik.ssms.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class ListDialog extends Dialog
{
	public ListDialog(Context context, int theme)
	{
		super(context, theme);
	}
}
