/*
 * Submits a password reset off the main thread. It sends the static phone number and verification
 * code with the new password hashed by HashUtils.hash and then lowercased. The int result is
 * posted as an empty message to the activity's handler.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.PasswordResetUtils;

class ResetPasswdSubmitThread extends Thread {
	
    final ResetPasswdActivity activity;

    ResetPasswdSubmitThread(ResetPasswdActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	// Lowercasing makes the sent hash case-independent, for example "AB12" is sent as "ab12".
	int result = PasswordResetUtils.resetPassword(
		ResetPasswdActivity.phoneNumber, ResetPasswdActivity.verifyCode,
		HashUtils.hash(ResetPasswdActivity.newPassword).toLowerCase());
	activity.handler.sendEmptyMessage(result);
    }
}
