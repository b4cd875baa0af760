/*
 * Confirmation button listener that closes the dialog and asks ContactInfoActivity to clear the
 * call log via clearCallLog.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;

class ContactInfoCallLogListener implements DialogInterface.OnClickListener {
    final ContactInfoActivity activity;
    ContactInfoCallLogListener(ContactInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.clearCallLog();
    }
}
