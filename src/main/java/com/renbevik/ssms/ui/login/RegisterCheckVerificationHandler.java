/*
 * Runs on the UI thread and turns result codes from the send-code and verify-code threads into
 * screen changes for RegisterCheckVerificationActivity. Most codes close the progress dialog, then
 * show a toast. Code 3 moves on to RegisterByVerificationActivity, carrying the static number and
 * code. Code 5 drives the resend countdown by re-posting itself each second.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class RegisterCheckVerificationHandler extends Handler {

	final RegisterCheckVerificationActivity activity;

	RegisterCheckVerificationHandler(RegisterCheckVerificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Verification passed. The foreground flag is cleared before the next screen starts, then
		// inputs are reset and the activity finishes, so Back does not return here.
		case 3:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			RegisterCheckVerificationActivity.inForeground = false;

			Intent intent = new Intent(activity, RegisterByVerificationActivity.class);
			intent.putExtra("com.renbevik.ssms.ui.login.RegisterByVerificationActivity.number",
					RegisterCheckVerificationActivity.number);
			intent.putExtra("com.renbevik.ssms.ui.login.RegisterByVerificationActivity.code",
					RegisterCheckVerificationActivity.code);
			activity.startActivity(intent);
			activity.resetInputs();
			activity.finish();
			break;

		case 4:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.verification_error);
			break;

		// Code sent. This branch uses the activity's own toast rather than the app-level one.
		case 0:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.showToast(R.string.register_get_code_success);
			break;

		case 2:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.register_get_code_error2);
			break;
		// arg1 holds the seconds left and is decremented first: a tick posted with 60 shows 59,
		// then 58 a second later, and at 0 the resend view is re-enabled. Each value is mirrored
		// in the static countdownSeconds.
		case 5:// 重发倒计时
			msg.arg1--;
			RegisterCheckVerificationActivity.countdownSeconds = msg.arg1;
			if (msg.arg1 == 0) {
				activity.resendView.setText("重发验证码");
				activity.resendView.setEnabled(true);
			} else {
				activity.resendView.setText("(倒计时" + Integer.toString(msg.arg1) + "秒)");
				// A copy is needed because the handled message is recycled once handleMessage
				// returns and cannot be sent again.
				Message backup = Message.obtain(msg);
				activity.handler.sendMessageDelayed(backup, 1000L);
			}
			break;
		// Any other code, such as 1 or an unknown server result, is shown as a network error.
		default:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.register_net_error);
			break;
		}
	}

}
