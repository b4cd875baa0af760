/*
 * Dialog button listener whose click only dismisses its dialog; the activity it holds is not
 * touched by the click.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

class DialogCloseListener implements DialogInterface.OnClickListener {
    final ComposeCSOnlineActivity activity;

    DialogCloseListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
