/*
 * Base of the connection states: each subclass sets its status code and label, and update acts on
 * that state.
 */
package com.renbevik.ssms.account;

import android.app.Activity;

public abstract class ConnectionState {
	/**
	 * Static, so setActivity on any state instance sets the one activity shared by all states.
	 */
	static Activity activity = null;

	AccountManager account;

	/**
	 * Stays -1 until a subclass constructor sets its own code.
	 */
	int status = -1;

	ConnectionState(AccountManager manager) {
		account = manager;
	}

	abstract String getLabel();

	public boolean canSync() {
		return false;
	}

	abstract void update();

	public void setActivity(Activity activity) {
		ConnectionState.activity = activity;
	}

	public String toString() {
		return getLabel();
	}
}
