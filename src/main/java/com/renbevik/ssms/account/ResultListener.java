/*
 * Passes a login reply to AccountManager.handleLoginResult; a timeout passes null instead, so that
 * method has to treat null as a failed attempt.
 */
package com.renbevik.ssms.account;

import com.renbevik.ssms.h.packet.AuthResultPacket;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.server.RequestError;
import com.renbevik.ssms.server.TransactionListener;
import com.renbevik.ssms.utils.TimeUtils;

class ResultListener implements TransactionListener {
	final AccountManager account;

	ResultListener(AccountManager manager) {
		account = manager;
	}

	public void onTransTimeout(RequestError requestError) {
		account.handleLoginResult(null);
	}

	public void onTransSuccessResponse(RequestError requestError, Packet packet) {
		AuthResultPacket result = (AuthResultPacket) packet;
		this.account.handleLoginResult(result);
		// The clock is synced from the same reply, after the login result has been handled.
		TimeUtils.syncTime(result);
	}
}
