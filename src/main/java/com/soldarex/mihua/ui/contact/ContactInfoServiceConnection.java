/*
 * Service-binding callback that wraps the SIP service binder in an ISipService proxy and stores it
 * on ContactInfoActivity. Disconnection does nothing, so the field keeps the last proxy.
 */
package com.soldarex.mihua.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class ContactInfoServiceConnection implements ServiceConnection {
    final ContactInfoActivity activity;
    ContactInfoServiceConnection(ContactInfoActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.sipService = ISipService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
