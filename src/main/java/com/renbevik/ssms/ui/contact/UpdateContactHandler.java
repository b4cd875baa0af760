/*
 * Handles the result codes for ContactUpdateActivity's upload: 20 shows the success toast,
 * refreshes the shared contact data and closes the screen, while 21 shows the failure toast and
 * keeps the screen open. Other codes are ignored.
 */
package com.renbevik.ssms.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class UpdateContactHandler extends Handler {

	final ContactUpdateActivity activity;

	UpdateContactHandler(ContactUpdateActivity contactUpdateActivity) {
		super();
		activity = contactUpdateActivity;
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
