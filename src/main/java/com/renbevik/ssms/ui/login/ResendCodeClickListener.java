/*
 * Handles the confirm button of a resend dialog: it shows a progress dialog, restarts the
 * countdown at 60 and asks for a new code. In the register stage it checks the phone on the server
 * directly. Otherwise it refreshes servers for the normalised number, and the resulting sync
 * message (50) continues the work in RegisterVerificationHandler.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;

import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PinyinUtils;

class ResendCodeClickListener implements DialogInterface.OnClickListener {

	final RegisterVerificationActivity activity;

	ResendCodeClickListener(RegisterVerificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		// The progress dialog is created once and reused on later clicks.
		if (activity.progressDialog == null) {
			activity.progressDialog = new NonDismissProgressDialog(activity);
		}
		activity.progressDialog.show();
		activity.progressDialog.setMessage("正在获取验证码...");

		// Reset before startCountdown. If it stayed 0, RegisterVerificationHandler would stop the
		// countdown on the first tick.
		RegisterVerificationActivity.countdownSeconds = 60;
		activity.startCountdown();

		if(activity.isRegisterStage){
			activity.checkPhoneOnServer();
		}else{
			activity.sessionClient.refreshServers(PinyinUtils.normalizePhone(RegisterVerificationActivity.phoneNumber));
		}
		
	}

}
