/*
 * Ties the activity to the SIP service. On connect it stores the remote interface, loads the
 * current calls under sessionLock and posts a UI refresh (message 0); on disconnect it clears
 * both. If getCalls throws, the refresh is skipped, because the send sits inside the same try.
 */
package com.soldarex.mihua.ui.incall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.soldarex.changliao.phone.api.ISipService;

class InCallServiceConnection implements ServiceConnection {

    final InCallActivity activity;

    InCallServiceConnection(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        activity.sipService = ISipService.Stub
                .asInterface(iBinder);
        try {
            synchronized (activity.sessionLock) {
                activity.sessions = activity.sipService.getCalls();
            }
            activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(0));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.sipService = null;
        // Cleared under the same lock the receiver holds when it replaces the list.
        synchronized (activity.sessionLock) {
            activity.sessions = null;
        }
    }
}
