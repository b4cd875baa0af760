/*
 * Background thread that asks the account server for the email bound to the current user and
 * password and saves it. An empty result is saved as an empty string, and any exception is only
 * printed.
 */
package com.renbevik.ssms.account;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.StringUtils;

class StatusThread extends Thread {
	final AccountManager account;

	StatusThread(AccountManager manager) {
		account = manager;
	}

	@Override
	public void run() {
		try {
			String email = AccountServerClient.getEmail(account.getUserId(),
					account.getPassword());
			String emailString = StringUtils.isEmpty(email) ? "" : email;
			SSMSApplication.saveBindedMail(emailString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
