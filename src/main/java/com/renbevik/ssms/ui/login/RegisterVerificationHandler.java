/*
 * Handles UI-thread results for RegisterVerificationActivity, which works in two steps. After a
 * server sync (50), activity.step picks the pending work: 1 checks the phone and 2 verifies the
 * code. Code 3 moves on to RegisterByVerificationActivity with the static phone number and code.
 * Code 5 runs the resend countdown on the get-code button. Other codes close the progress dialog
 * and show a toast.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class RegisterVerificationHandler extends Handler {
	
	final RegisterVerificationActivity activity;
	
	RegisterVerificationHandler(RegisterVerificationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 50: // MSG_SYNC_SERVERS_SUCCESS
			activity.logger.debug("MSG_SYNC_SERVERS_SUCCESS");
			// Step values other than 1 or 2 do nothing here, and the dialog stays open.
			if(activity.step ==1){
				activity.checkPhoneOnServer();
			}else if(activity.step ==2){
				activity.verifyCodeOnServer();
			}
			break;
		case 51: // MSG_SYNC_SERVERS_FAILED
			activity.logger.debug("MSG_SYNC_SERVERS_FAILED");
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.SYNC_SERVERS_FAILED);
			break;

		// Verified. The screen is marked not visible, the stored number and code are passed on,
		// inputs are cleared and the activity finishes.
		case 3:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}

			RegisterVerificationActivity.visible = false;

			Intent intent = new Intent(activity,
					RegisterByVerificationActivity.class);
			intent.putExtra("com.renbevik.ssms.ui.login.RegisterByVerificationActivity.number",
					RegisterVerificationActivity.phoneNumber);
			intent.putExtra("com.renbevik.ssms.ui.login.RegisterByVerificationActivity.code",
					RegisterVerificationActivity.verifyCode);
			activity.startActivity(intent);
			activity.clearInputs();
			activity.finish();
			break;

		case 4:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.verification_error);
			break;

		case 0:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.showToast(R.string.register_get_code_success);
			break;

		case 1:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.register_get_code_error2);
			break;
		// arg1 is decremented first, so a tick sent with 60 shows "重发(59)". The loop also stops
		// once the static countdownSeconds is 0, so zeroing it elsewhere ends the countdown on the
		// next tick and resets the button.
		case 5:// 重发倒计时
			msg.arg1--;
			if (msg.arg1 == 0 || RegisterVerificationActivity.countdownSeconds == 0) {
				RegisterVerificationActivity.countdownSeconds = 0;
				activity.getCodeButton.setText("重发验证码");
				activity.getCodeButton.setEnabled(true);
				break;
			}
			RegisterVerificationActivity.countdownSeconds = msg.arg1;
			activity.getCodeButton.setText("重发("
					+ Integer.toString(msg.arg1) + ")");
			// A copy is needed because the handled message is recycled after return.
			Message backup = Message.obtain(msg);
			activity.handler.sendMessageDelayed(backup, 1000);
			break;
		// Unlisted codes, such as 2, fall back to the network error toast.
		default:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			SSMSApplication.showToast(R.string.register_net_error);
			break;
		}
	}
	
}
