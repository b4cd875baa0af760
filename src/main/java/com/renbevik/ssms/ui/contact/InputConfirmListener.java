/*
 * Confirm handler of the text-input dialog for a contact's notification text: closes the dialog,
 * saves the entered text on the owner's personalized settings and shows it in the owner's view.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

import com.renbevik.ssms.ui.dialog.TextInputListener;

class InputConfirmListener implements TextInputListener {

    InputConfirmListener(ContactInfoPersonalizedActivity owner) {
        this.owner = owner;
    }

    public void onInputConfirm(DialogInterface dialog, int which, String result) {
        dialog.dismiss();
        owner.personalized.setMessageNotifyContent(result);
        owner.msgContentView.setText(result);
    }

    final ContactInfoPersonalizedActivity owner;
}
