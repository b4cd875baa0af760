/*
 * Delete-confirmation button handler. It keeps the group and child index chosen when the dialog
 * was built, passes them to the activity's contactManager.updateContactAt, and then dismisses the
 * dialog.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.content.DialogInterface;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {

    final EnterpriseContactActivity activity;
    /**
     * Set at construction and used unchanged when the button is tapped.
     */
    private final int groupIndex;
    private final int childIndex;

    ConfirmDeleteClickListener(EnterpriseContactActivity activity, int groupIndex,
                               int childIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.contactManager.updateContactAt(groupIndex, childIndex);
        dialog.dismiss();
    }
}
