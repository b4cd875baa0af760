/*
 * Applies results sent by the activity's data manager on the thread that created the activity.
 * Codes 60 and 62 refresh the list, which also dismisses the progress dialog. Codes 61 and 63
 * dismiss the dialog and show a load-failure toast. Code 64 reports a successful delete and
 * refreshes, 65 reports a failed delete, and other codes are ignored.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class EnterpriseContactHandler extends Handler{

	final EnterpriseContactActivity activity;
	
	EnterpriseContactHandler(EnterpriseContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 60:
			activity.refresh();
			break;
		case 61:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.showToast(R.string.load_failed);
			break;
		case 62:
			activity.refresh();
			break;
		case 63:
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			activity.showToast(R.string.load_failed);
			break;
		case 64:
			activity.showToast(R.string.delete_contact_success);
			activity.refresh();
			break;
		case 65:
			activity.showToast(R.string.delete_contact_failed);
			break;
		}
	}

	
}
