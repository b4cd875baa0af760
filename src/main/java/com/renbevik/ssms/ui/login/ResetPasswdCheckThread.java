/*
 * Checks a password reset code off the main thread. It passes ResetPasswdActivity's static
 * phoneNumber and verifyCode to verifyPasswordCode and posts the int result as an empty message to
 * the activity's handler.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.utils.PasswordResetUtils;

class ResetPasswdCheckThread extends Thread {
	
    final ResetPasswdActivity activity;

    ResetPasswdCheckThread(ResetPasswdActivity activity) {
	this.activity = activity;
    }

    @Override
    public void run() {
	int result = PasswordResetUtils.verifyPasswordCode(
		ResetPasswdActivity.phoneNumber, ResetPasswdActivity.verifyCode);
	activity.handler.sendEmptyMessage(result);
    }
}
