/*
 * Binding callback for the SIP service bound in DialerContactListFragment.onAttach. It stores the
 * ISipService proxy on the fragment for makeCall to use. Disconnection is ignored, and the field
 * is not cleared.
 */
package com.soldarex.mihua.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class DialerContactListServiceConnection implements ServiceConnection {
    final DialerContactListFragment fragment;
    DialerContactListServiceConnection(DialerContactListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.sipService = ISipService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
