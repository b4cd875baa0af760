/*
 * Receives the SIP service binding made in HomeActivity.onResume and stores the interface on the
 * activity. It opens InCallActivity when CallsUtils.currentCall returns a value above 0 for the
 * service's calls.
 */
package com.soldarex.mihua.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.soldarex.changliao.phone.api.ISipService;
import com.soldarex.changliao.phone.api.SipCallSession;
import com.soldarex.changliao.phone.ui.dialer.CallsUtils;
import com.soldarex.changliao.utils.Log;
import com.soldarex.mihua.ui.incall.InCallActivity;

class SipServiceConnection implements ServiceConnection {

	final HomeActivity activity;

	SipServiceConnection(HomeActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name,
			IBinder binder) {
		this.activity.sipService = ISipService.Stub.asInterface(binder);
		if (this.activity.sipService != null) {
			// Starts as an empty array, so a RemoteException from getCalls still leaves a non-null
			// value for CallsUtils.currentCall.
			SipCallSession[] calls = new SipCallSession[0];
			try {
				calls = this.activity.sipService.getCalls();
			} catch (RemoteException e) {
				Log.e("HomeActivity", "Not able to retrieve calls");
			}
			if (CallsUtils.currentCall(calls) > 0)
				this.activity.startActivity(new Intent(activity,
						InCallActivity.class));
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
