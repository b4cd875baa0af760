/*
 * Change handler for DialerContactListFragment. On message code 18 it runs loadContacts under the
 * fragment's lock, which sets up the lists only if they are not loaded yet, and then rebuilds both
 * adapters through reloadContacts.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

class DialerContactListHandler extends Handler {
    final DialerContactListFragment fragment;
    DialerContactListHandler(DialerContactListFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // contact data changed
            case 18:
                synchronized (fragment.lock) {
                    fragment.loadContacts();
                }
                fragment.reloadContacts();
                break;
            default:
                break;
        }
    }
}
