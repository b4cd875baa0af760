/*
 * Click handler for SettingsInformateActivity dialogs that only dismisses the dialog, without
 * using the held activity reference.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final SettingsInformateActivity activity;

    DismissDialogListener(SettingsInformateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
