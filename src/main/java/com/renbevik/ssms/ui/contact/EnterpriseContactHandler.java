/*
 * Turns the result codes sent to this handler into screen updates. Codes 60 and 62 refresh the
 * list, 61 and 63 close the progress dialog and report a load failure, 64 reports a successful
 * delete and then refreshes, and 65 reports a failed delete; any other code is ignored.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class EnterpriseContactHandler extends Handler {

	final EnterpriseContactActivity activity;

	EnterpriseContactHandler(EnterpriseContactActivity enterpriseContactActivity) {
		super();
		activity = enterpriseContactActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 60:
			activity.refreshData();
			break;
		case 61:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.showToast(R.string.load_failed);
			break;
		case 62:
			activity.refreshData();
			break;
		case 63:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.showToast(R.string.load_failed);
			break;
		case 64: {
			activity.showToast(R.string.delete_contact_success);
			activity.refreshData();
			break;
		}

		case 65: {
			activity.showToast(R.string.delete_contact_failed);
			break;
		}
		}
	}
}
