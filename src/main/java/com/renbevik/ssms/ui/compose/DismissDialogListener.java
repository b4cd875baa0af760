/*
 * Dialog click listener that, for a click on any button, simply dismisses the dialog it belongs
 * to.
 */
package com.renbevik.ssms.ui.compose;

import android.content.DialogInterface;

/**
 * Dismisses the alert dialog
 *
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final ComposeActivity activity;

    DismissDialogListener(ComposeActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
