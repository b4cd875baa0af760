/*
 * Dispatches messages from the server sync, the number lookup and the SMS registration task for
 * RegisterFirstStepActivity on the UI thread. A sync success (50) continues with checkAccount, and
 * a lookup success (105) hands the operator to handleOperator. Failures close the progress dialog
 * and show a toast: 101 and 107 share the network error text, and 102 and 106 share the general
 * failure text.
 */
package com.renbevik.ssms.ui.login;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class RegisterFirstStepHandler extends Handler {

	final RegisterFirstStepActivity activity;

	RegisterFirstStepHandler(RegisterFirstStepActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.logger.debug("entrance activity got message:" + msg.what);
		// Codes not listed below get only this log line.
		switch (msg.what) {
		case 50: // MSG_SYNC_SERVERS_SUCCESS
			activity.logger.debug("MSG_SYNC_SERVERS_SUCCESS");
			activity.checkAccount();
			break;
		// A sync failure is only logged, with no dialog or toast change.
		case 51: // MSG_SYNC_SERVERS_FAILED
			activity.logger.debug("MSG_SYNC_SERVERS_FAILED");
			break;

		case 108: // MSG_REGISTER_NOT_LOACT_NUMBER
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.showToast(R.string.register_failed_not_locat_number);
			break;

		case 101: // MSG_REGISTER_NET_ERROR
		case 107: // 号码归属查询网络错误
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.showToast(R.string.register_failed_net_error);
			break;
		case 102: // MSG_REGISTER_FAILED
		case 106: // 号码归属查询失败
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.showToast(R.string.register_failed);
			break;
		// Success only closes the dialog, because SendRegisterSmsTask opens the next screen
		// itself.
		case 103: // MSG_REGISTER_SUCCESS
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			break;
		case 104: // MSG_REGISTER_USER_IS_EXISTS
			if (activity.progressDialog != null && activity.progressDialog.isShowing())
				activity.progressDialog.dismiss();
			activity.showToast(R.string.register_failed_user_exists);
			break;
		// obj is the OperatorType set by NumberOperatorQueryTask. The cast would throw for any
		// other payload.
		case 105: // 号码归属查询成功
			activity.handleOperator((OperatorType) msg.obj);
			break;
		}
	}

}
