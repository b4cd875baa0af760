/*
 * Dialog button listener that only closes the dialog; it stores the owner reference but never
 * reads it.
 */
package com.renbevik.ssms.ui.contact;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    DismissClickListener(ContactInfoPersonalizedActivity owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final ContactInfoPersonalizedActivity owner;
}
