/*
 * Button handler for the wrong-password dialog: it only dismisses the dialog and does not use the
 * stored focus listener.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class FocusDialogDismissListener implements DialogInterface.OnClickListener
{
    final BindMailFocusListener filterListener;

    FocusDialogDismissListener(BindMailFocusListener filterListener)
    {
        this.filterListener = filterListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
