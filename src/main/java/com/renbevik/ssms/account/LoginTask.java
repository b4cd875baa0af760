/*
 * When run, starts the account service with the password given at construction.
 */
package com.renbevik.ssms.account;

class LoginTask extends SameThreadTask {
	private String password;

	LoginTask(AccountManager manager, String password) {
		super(manager);
		this.password = password;
	}

	@Override
	protected void execute() {
		account.startService(password);
	}
}
