/*
 * Callback for a confirm press that also receives the check box state.
 */
package com.renbevik.ssms.ui.dialog;

import android.content.DialogInterface;

public interface CheckedClickListener
{
	public void onConfirm(DialogInterface dialog, int which,
            boolean isChecked) ;
}
