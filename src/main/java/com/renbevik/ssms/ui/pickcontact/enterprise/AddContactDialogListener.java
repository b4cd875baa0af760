/*
 * Handles a tap in the enterprise contact activity's add-contact dialog: item 0 opens
 * AddContactActivity with mode 0, item 1 opens PickSysContactActivity, and any other item does
 * nothing.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.content.DialogInterface;
import android.content.Intent;

import com.renbevik.ssms.ui.pickcontact.AddContactActivity;
import com.renbevik.ssms.ui.pickcontact.PickSysContactActivity;

class AddContactDialogListener implements DialogInterface.OnClickListener {

    final EnterpriseContactActivity activity;

    AddContactDialogListener(EnterpriseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the zero-based position of the tapped dialog item, so the order of items in the
        // dialog must match these cases.
        switch (which) {
            case 0:
                Intent intent = new Intent(activity, AddContactActivity.class);
                intent.putExtra("mode", 0);
                activity.startActivity(intent);
                break;
            case 1:
                Intent sysContactIntent = new Intent(activity, PickSysContactActivity.class);
                activity.startActivity(sysContactIntent);
                break;
            default:
                break;
        }
    }
}
