/*
 * Receives the binding to the SIP service and stores it on the activity as an ISipService proxy,
 * which FuncMenuItemClickListener uses to place calls; disconnection does nothing here.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class OnlineServiceConnection implements ServiceConnection {

    private final ComposeCSOnlineActivity activity;

    OnlineServiceConnection(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.sipService = ISipService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
