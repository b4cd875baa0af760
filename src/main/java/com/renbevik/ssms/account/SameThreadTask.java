/*
 * Runnable that calls execute and logs any SameThreadException it raises instead of throwing it;
 * other exceptions still propagate out of run.
 */
package com.renbevik.ssms.account;

import com.soldarex.changliao.utils.Log;

abstract class SameThreadTask implements Runnable {
	final AccountManager account;

	SameThreadTask(AccountManager manager) {
		account = manager;
	}

	protected abstract void execute() throws SameThreadException;

	@Override
	public void run() {
		try {
			execute();
		} catch (SameThreadException e) {
			Log.e("AccountManager", "Not done from same thread");
		}
	}
}
