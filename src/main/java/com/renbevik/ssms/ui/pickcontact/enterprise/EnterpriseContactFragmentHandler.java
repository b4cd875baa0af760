/*
 * Receives the loader's result codes for the enterprise contact fragment and maps each code to a
 * UI reaction. Codes 60 and 62 refresh the list. Codes 61 and 63 close any progress dialog and
 * show a load-failure toast. Code 64 shows a delete-success toast and refreshes, code 65 shows a
 * delete-failure toast, and any other code is ignored.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class EnterpriseContactFragmentHandler extends Handler {
    final EnterpriseContactFragment fragment;

    EnterpriseContactFragmentHandler(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 60:
                fragment.refreshList();
                break;
            case 61:
                // Checked first because the dialog may never have been created, or may already be
                // closed.
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                SSMSApplication.showToast(R.string.load_failed);
                break;
            case 62:
                fragment.refreshList();
                break;
            case 63:
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                SSMSApplication.showToast(R.string.load_failed);
                break;
            case 64:
                SSMSApplication.showToast(R.string.delete_contact_success);
                fragment.refreshList();
                break;
            case 65:
                SSMSApplication.showToast(R.string.delete_contact_failed);
                break;
            default:
                break;
        }
    }
}
