/*
 * Sends the normalised static number and the entered code to the server for checking, off the UI
 * thread. The integer result is posted as the message code to the activity's handler, where 3
 * means verified and 4 means a wrong code.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.PinyinUtils;

/**
 * 校验验证码线程
 * 
 */
class VerifyCodeThread extends Thread {

	final RegisterCheckVerificationActivity activity;

	VerifyCodeThread(RegisterCheckVerificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		String mobileNo = PinyinUtils
				.normalizePhone(RegisterCheckVerificationActivity.number);
		int result = AccountServerClient.checkVerificationCode(mobileNo,
				RegisterCheckVerificationActivity.code);

		activity.handler.sendEmptyMessage(result);
	}

}
