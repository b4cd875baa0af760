/*
 * Receives the outcome of a change-password request: a result whose extra is exactly "ok" notifies
 * handlers with code 18 and saves the new password under the current user id. Any other extra, or
 * a timeout, notifies code 19 and saves nothing.
 */
package com.renbevik.ssms.account;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.h.packet.Packet;
import com.renbevik.ssms.h.packet.ResultIqPacket;
import com.renbevik.ssms.server.RequestError;
import com.renbevik.ssms.server.TransactionListener;

class ChangePasswordListener implements TransactionListener {
	/**
	 * The new password, kept until the server's reply confirms it.
	 */
	private final String password;
	final AccountManager account;

	ChangePasswordListener(AccountManager manager, String password) {
		this.account = manager;
		this.password = password;
	}

	public void onTransTimeout(RequestError requestError) {
		Log.d("AccountManager", "change password timeout");
		this.account.notifyHandlers(19);
	}

	public void onTransSuccessResponse(RequestError requestError,
			Packet packet) {
		String extra = ((ResultIqPacket) packet).getExtra();
		if (extra.equals("ok")) {
			this.account.notifyHandlers(18);
			this.account.saveAccount(account.getUserId(), this.password);
		} else {
			this.account.notifyHandlers(19);
		}
	}
}
