/*
 * A background thread that registers through AccountServerClient.registerById. It passes the
 * normalized number, the password, the user id and the mail with its spaces removed. The int
 * result is posted as the what of an empty message to the activity's handler.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;

class RegisterThread extends Thread {
	
    final RegisterActivity activity;

    RegisterThread(RegisterActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	int result = AccountServerClient.registerById(
		com.renbevik.ssms.utils.PinyinUtils.normalizePhone(RegisterActivity.number), RegisterActivity.password,
		RegisterActivity.userId,
		RegisterActivity.mail.replaceAll(" ", ""));
		activity.logger.log("result" + result);
	activity.handler.sendEmptyMessage(result);
    }
}
