/*
 * Passes change messages from the shared contact cache to the fragment. Codes 18, 20 and 23 each
 * call refreshGroupTitle, and other codes are ignored.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

class ContactListFragmentHandler extends Handler {
    final ContactListFragment owner;

    ContactListFragmentHandler(ContactListFragment contactlistfragment) {
        owner = contactlistfragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 18:
                owner.refreshGroupTitle();
                break;
            case 20:
            case 23:
                owner.refreshGroupTitle();
                break;
        }
    }
}
