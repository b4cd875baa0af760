/*
 * Runnable that logs the stored account in through the given AccountManager when run. The account,
 * manager and service reference are all fixed at construction.
 */
package com.renbevik.ssms;

import com.renbevik.ssms.account.AccountManager;

class ServiceRunnable implements Runnable {

	private final AccountManager accountStore;
    private final String account;

    ServiceRunnable(SSMSService service, AccountManager accountStore, String account) {
        this.service = service;
        this.accountStore = accountStore;
        this.account = account;
    }

    @Override
	public void run() {
        this.accountStore.login(this.account);
    }
 
    final SSMSService service;
}
