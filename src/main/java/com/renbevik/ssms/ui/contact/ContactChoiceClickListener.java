/*
 * Dialog listener for the notification-category choice: the tapped index is saved on the owner's
 * personalized settings, and the label at that index in the same array is shown in the owner's
 * notice view.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

class ContactChoiceClickListener implements DialogInterface.OnClickListener {

    ContactChoiceClickListener(ContactInfoPersonalizedActivity owner, String[] noticeNets) {
        this.owner = owner;
        choices = noticeNets;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.personalized.setMessageNotifyCategory(Integer.valueOf(which));
        owner.noticeView.setText(choices[which]);
    }

    private final String[] choices;
    final ContactInfoPersonalizedActivity owner;
}
