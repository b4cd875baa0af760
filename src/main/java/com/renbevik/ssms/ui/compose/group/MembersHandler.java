/*
 * Turns numeric status messages from EnterpriseContactData, where the fragment registers it, into
 * UI updates. It runs on the looper of the thread that built it. Unknown codes are ignored.
 */
package com.renbevik.ssms.ui.compose.group;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class MembersHandler extends Handler {

    final EnterpriseMembersFragment fragment;

    MembersHandler(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        // Codes 60 and 62 reload the list, and reloadData also dismisses the progress dialog.
        case 60:
            fragment.reloadData();
            break;
        // Codes 61 and 63 dismiss the dialog directly and show the load-failed toast without
        // reloading.
        case 61:
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                fragment.progressDialog.dismiss();
            SSMSApplication.showToast(R.string.load_failed);
            break;
        case 62:
            fragment.reloadData();
            break;
        case 63:
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing())
                fragment.progressDialog.dismiss();
            SSMSApplication.showToast(R.string.load_failed);
            break;
        // Code 64 shows the success toast and then reloads; code 65 only shows the failure toast.
        case 64:
            SSMSApplication.showToast(R.string.delete_contact_success);
            fragment.reloadData();
            break;
        case 65:
            SSMSApplication.showToast(R.string.delete_contact_failed);
            break;
        }
    }
}
