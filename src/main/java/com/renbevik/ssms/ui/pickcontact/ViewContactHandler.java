/*
 * Reports the upload result for ViewContactActivity. Code 21 shows a failure toast. Code 20 shows
 * a success toast and refreshes the contact manager while the screen stays open. Other codes are
 * ignored.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

/**
 * Description: 联系人详情处理器<br />
 * 
 *
 */
class ViewContactHandler extends Handler {

	final ViewContactActivity activity;

	ViewContactHandler(ViewContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 21:
			activity.showToast(R.string.add_contact_failed);
			break;
		case 20:
			activity.showToast(R.string.add_contact_success);
			activity.contactManager.refreshContacts();
			break;
		}
	}
}
