/*
 * Dialog button listener that dismisses the dialog and deletes one call-log row through
 * CallsUtils, taking the row id from a CallLogViewHolder.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;

import com.soldarex.changliao.phone.ui.dialer.CallsUtils;

class ContactInfoCallLogDeleteListener implements DialogInterface.OnClickListener {
    final ContactInfoActivity activity;
    private final CallLogViewHolder callLog;

    ContactInfoCallLogDeleteListener(ContactInfoActivity activity, CallLogViewHolder callLog) {
        this.activity = activity;
        this.callLog = callLog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog before the delete call runs.
        dialog.dismiss();
        // The id is read from the holder at click time, not when the listener was created.
        CallsUtils.deleteCalllog(callLog.callLogId, activity);
    }
}
