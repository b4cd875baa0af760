/*
 * Handles the ping sent by OnlineState.update: a timeout marks the account offline, and any reply
 * sets the ping timer again.
 */
package com.renbevik.ssms.account;

import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.server.RequestError;
import com.renbevik.ssms.server.TransactionListener;

class OnlineStateListener implements TransactionListener {
	final OnlineState state;

	OnlineStateListener(OnlineState state) {
		this.state = state;
	}

	public void onTransTimeout(RequestError requestError) {
		state.account.setOffline();
	}

	public void onTransSuccessResponse(RequestError requestError,
			Packet packet) {
		state.account.setPingTimer();
	}
}
