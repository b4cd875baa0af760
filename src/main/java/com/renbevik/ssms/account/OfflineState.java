/*
 * Offline state (status 0); on update it asks the account to connect, once registered.
 */
package com.renbevik.ssms.account;

public class OfflineState extends ConnectionState {
	OfflineState(AccountManager manager) {
		super(manager);
		status = 0;
	}

	@Override
	String getLabel() {
		return "Offline";
	}

	@Override
	void update() {
		if (AccountManager.isRegistered())
			this.account.connectToServer();
	}
}
