/*
 * Service connection that stores the bound SIP service's interface on DialerFragment, so
 * dialDigits and dialContact can place calls through it.
 */
package com.soldarex.mihua.ui.contact;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class SipServiceConnection implements ServiceConnection{
	
	final DialerFragment fragment;
	
	SipServiceConnection(DialerFragment fragment){
		this.fragment = fragment;
	}
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.sipService = ISipService.Stub.asInterface(service);
    }
    /**
     * On disconnect, sipService keeps its old value rather than being set to null.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
