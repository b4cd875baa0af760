/*
 * Turns result codes into toasts on ComposeViewBCActivity. Code 20 reports success and reloads the
 * contact manager's contacts, code 21 reports failure, and any other code is ignored.
 */
package com.renbevik.ssms.ui.compose;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class ContactAddHandler extends Handler {
	final ComposeViewBCActivity activity;

	ContactAddHandler(ComposeViewBCActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 20:
				activity.showToast(R.string.add_contact_success);
				// Only success reloads the contacts, so the newly added entry appears in the list.
				activity.contactManager.refreshContacts();
				break;

			case 21:
				activity.showToast(R.string.add_contact_failed);
				break;
		}

	}
}
