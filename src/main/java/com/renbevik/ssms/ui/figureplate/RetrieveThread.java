/*
 * Background thread that runs the password upload and posts its integer result code to the
 * retrieve activity's handler.
 */
package com.renbevik.ssms.ui.figureplate;

import com.renbevik.ssms.server.AccountServerClient;

class RetrieveThread extends Thread {
	final RetrieveActivity activity;

	RetrieveThread(RetrieveActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		int result = AccountServerClient.uploadPasswords();
		activity.handler.sendEmptyMessage(result);
	}
}
