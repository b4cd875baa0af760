/*
 * Stores the ISipService proxy in FavouriteContactInfoActivity.sipService when the bound service
 * connects; on disconnect nothing is done, so the field keeps its last proxy.
 */
package com.renbevik.ssms.ui.favourite;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.soldarex.changliao.phone.api.ISipService;

class SipServiceConnection implements ServiceConnection {
	final FavouriteContactInfoActivity activity;

	SipServiceConnection(FavouriteContactInfoActivity ac) {
		activity = ac;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.sipService = ISipService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
