/*
 * Handler for ContactInfoActivity's contact-delete results. Code 22 only shows a failure toast.
 * Code 23 shows a success toast, refreshes the contact manager, deletes the PersonalizedContact
 * record for the current user and this phone number, and then closes the activity.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.soldarex.mihua.contact.PersonalizedContact;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;

class ContactInfoHandler extends Handler {
    final ContactInfoActivity activity;
    ContactInfoHandler(ContactInfoActivity activity) {
        // The no-argument Handler constructor binds this handler to the looper of the thread that
        // creates it.
        super();
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // delete failed
            case 22:
                activity.showToast(R.string.delete_contact_failed);
                break;
            // delete succeeded
            case 23:
                activity.showToast(R.string.delete_contact_success);
                activity.contactManager.refreshContacts();
                String userId = SMMSManager.instance.getAccountStore().getUserId();
                // Only the owner's user id and the phone number are set on this object before it
                // is passed to delete2.
                PersonalizedContact personalizedContact = new PersonalizedContact();
                personalizedContact.setBelongTo(userId);
                personalizedContact.setNumber(activity.phoneNumber);
                PersonalizedContact.delete2(personalizedContact);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
