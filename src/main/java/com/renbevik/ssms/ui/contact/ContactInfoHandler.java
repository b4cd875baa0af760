/*
 * Handles the result of deleting a contact for the contact-info activity. Code 23 counts as
 * success: it shows a toast, reloads the shared contact list, deletes the personalized entry
 * stored for this number under the signed-in account, and closes the screen. Code 22 only shows a
 * failure toast. Any other code is ignored.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.soldarex.mihua.contact.PersonalizedContact;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;

class ContactInfoHandler extends Handler {

    ContactInfoHandler(ContactInfoActivity owner) {
        this.owner = owner;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case 23:
                owner.showToast(R.string.delete_contact_success);
                owner.contactManager.refreshContacts();
                String mLoginAccount = SMMSManager.instance.getAccountStore().getUserId();
                PersonalizedContact personalizedContact = new PersonalizedContact();
                personalizedContact.setBelongTo(mLoginAccount);
                personalizedContact.setNumber(owner.contact.getAddress());
                PersonalizedContact.delete2(personalizedContact);
                owner.finish();
                return;
            case 22:
                owner.showToast(R.string.delete_contact_failed);
                return;
        }
    }

    final ContactInfoActivity owner;
}
