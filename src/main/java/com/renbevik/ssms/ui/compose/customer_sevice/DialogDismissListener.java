/*
 * Button listener for the dialog ComposeHandler shows on code 402; a click only dismisses that
 * dialog.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ComposeHandler parent;

    DialogDismissListener(ComposeHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
