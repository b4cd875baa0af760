/*
 * Confirmation listener for deleting a contact: it closes the dialog, builds a ConversationItem
 * from the activity's phone number, name and email, and passes it to the contact manager's
 * uploadContact with ModifyAction.DELETE.
 */
package com.soldarex.mihua.ui.contact;

import android.content.DialogInterface;

import com.renbevik.ssms.conversation.ConversationItem;
import com.renbevik.ssms.h.packet.ModifyAction;

class DeleteContactDialogListener implements DialogInterface.OnClickListener {
    final ContactInfoActivity activity;
    DeleteContactDialogListener(ContactInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ConversationItem conversationItem = new ConversationItem(activity.phoneNumber, activity.name,activity.email);
        activity.contactManager.uploadContact(conversationItem, ModifyAction.DELETE);
    }
}
