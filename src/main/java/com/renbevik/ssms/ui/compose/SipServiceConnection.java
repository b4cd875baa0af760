/*
 * Receives the SIP service binding for ComposeViewBCActivity. On connection it converts the binder
 * into an ISipService proxy and stores it in the activity's sipService field. Disconnection
 * changes nothing.
 */
package com.renbevik.ssms.ui.compose;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class SipServiceConnection implements ServiceConnection {
	final ComposeViewBCActivity activity;

	SipServiceConnection(ComposeViewBCActivity activity) {
		this.activity = activity;
	}

	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.sipService = ISipService.Stub.asInterface(service);
	}

	public void onServiceDisconnected(ComponentName name) {
	}

}
