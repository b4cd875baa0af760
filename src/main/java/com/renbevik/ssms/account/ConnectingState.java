/*
 * Connection state with status 2 and label "Connecting"; its update does nothing.
 */
package com.renbevik.ssms.account;

public class ConnectingState extends ConnectionState {
	ConnectingState(AccountManager manager) {
		super(manager);
		status = 2;
	}

	@Override
	String getLabel() {
		return "Connecting";
	}

	@Override
	void update() {
	}
}
