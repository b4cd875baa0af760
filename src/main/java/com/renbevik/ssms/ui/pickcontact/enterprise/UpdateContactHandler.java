/*
 * Shows the outcome of an update in UpdateEnterpriseContactActivity. Code 67 shows a failure toast
 * and 68 a failure toast for an existing contact. Code 66 shows success, reloads the edited
 * group's contacts and closes the activity.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class UpdateContactHandler extends Handler {
    final UpdateEnterpriseContactActivity activity;

    UpdateContactHandler(UpdateEnterpriseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 67:
                activity.showToast(R.string.update_contact_failed);
                break;
            case 68:
                activity.showToast(R.string.update_contact_failed_contact_exists);
                break;
            case 66:
                activity.showToast(R.string.update_contact_success);

                // The reload uses the group index held by the activity and starts before finish()
                // closes it.
                activity.contactManager.loadContacts(activity.groupIndex);

                activity.finish();
                break;
            default:
                break;
        }
    }
}
