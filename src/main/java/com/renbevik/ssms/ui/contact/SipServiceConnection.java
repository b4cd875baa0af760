/*
 * Stores the bound service's ISipService proxy on the contact-info activity when the bind
 * completes; a disconnect leaves the last proxy in place.
 */
package com.renbevik.ssms.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class SipServiceConnection implements ServiceConnection {

    SipServiceConnection(ContactInfoActivity owner) {
        this.owner = owner;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        owner.sipService = ISipService.Stub.asInterface(service);
    }

    public void onServiceDisconnected(ComponentName name) {
    }

    final ContactInfoActivity owner;
}
