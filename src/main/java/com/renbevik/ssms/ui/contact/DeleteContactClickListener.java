/*
 * Confirm button of the delete-contact dialog: closes the dialog, then asks the contact manager to
 * upload a DELETE action for the contact being shown.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

import com.renbevik.ssms.h.packet.ModifyAction;

class DeleteContactClickListener implements DialogInterface.OnClickListener {

    DeleteContactClickListener(ContactInfoActivity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.contactManager.uploadContact(owner.contact, ModifyAction.DELETE);
    }

    final ContactInfoActivity owner;
}
