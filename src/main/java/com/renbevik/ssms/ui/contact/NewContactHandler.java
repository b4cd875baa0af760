/*
 * Handles the result codes for ContactNewActivity's upload: 20 shows success, refreshes the shared
 * contact data and closes the screen, while 21 shows failure and leaves the screen open for
 * another try. Other codes are ignored.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class NewContactHandler extends Handler {

	final ContactNewActivity activity;

	NewContactHandler(ContactNewActivity contactNewActivity) {
		super();
		activity = contactNewActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 20: {
			activity.showToast(R.string.add_contact_success);
			activity.contactManager.refreshContacts();
			activity.finish();
			break;
		}

		case 21: {
			activity.showToast(R.string.add_contact_failed);
			break;
		}
		}
	}
}
