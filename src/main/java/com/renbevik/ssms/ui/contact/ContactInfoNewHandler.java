/*
 * Handles the result of adding a contact. Code 20 shows a success toast, reloads the shared
 * contact list and closes the activity. Code 21 only shows a failure toast and leaves the screen
 * open, so the user can try again.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class ContactInfoNewHandler extends Handler {

    ContactInfoNewHandler(ContactInfoNewActivity owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 20:
                owner.showToast(R.string.add_contact_success);
                owner.contactManager.refreshContacts();
                owner.finish();
                break;
            case 21:
                owner.showToast(R.string.add_contact_failed);
                break;
        }
    }

    final ContactInfoNewActivity owner;
}
