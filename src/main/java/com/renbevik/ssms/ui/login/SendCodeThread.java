/*
 * Requests a verification code for the normalised static number off the UI thread. The server's
 * integer result is forwarded unchanged as the message code, and RegisterCheckVerificationHandler
 * interprets it.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.PinyinUtils;

/**
 * 发送验证码线程
 * 
 */
class SendCodeThread extends Thread {

	final RegisterCheckVerificationActivity activity;

	SendCodeThread(RegisterCheckVerificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		String phoneNumber = PinyinUtils
				.normalizePhone(RegisterCheckVerificationActivity.number);
		int result = AccountServerClient.requestVerificationCode(phoneNumber);

		activity.handler.sendEmptyMessage(result);
	}

}
