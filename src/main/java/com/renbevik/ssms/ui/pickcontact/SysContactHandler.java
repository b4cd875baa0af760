/*
 * Main-thread handler for PickSysContactActivity. Messages 123 and 124 come from LoadContactsTask;
 * each hides the loading indicator and builds the views, and 124 also shows a notice dialog if the
 * activity is current. Message 21 shows a failure toast, and 20 shows a success toast, refreshes
 * the contact manager and closes the activity.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.ui.dialog.DialogHelper;

class SysContactHandler extends Handler {
	
	final PickSysContactActivity activity;
	
	SysContactHandler(PickSysContactActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 123:
			activity.hideLoading();
			activity.initViews();
			break;
		case 124:
			activity.hideLoading();
			if (activity.isCurrentActivity()) {
				// The dialog's button and the back key both finish the activity through the
				// listeners given here.
				DialogHelper.showMessageDialogOnly(activity
						.getString(R.string.notice2),
						activity.getString(R.string.add_contact_null),
						activity.getString(R.string.confirm),
						new DialogDismissListener(this),
						new DialogBackKeyListener(this), activity);
			}
			activity.initViews();
			break;
		case 21:
			activity.hideLoading();
			activity.showToast(R.string.add_contact_failed);
			break;
		case 20:
			activity.hideLoading();
			activity.showToast(R.string.add_contact_success);
			activity.contactManager.refreshContacts();
			activity.finish();
			break;
		}
	}

}
