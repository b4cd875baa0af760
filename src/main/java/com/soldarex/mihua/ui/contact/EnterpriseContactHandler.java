/*
 * Turns EnterpriseContactData result codes into fragment updates. Codes 60 and 62 refresh the
 * data, and 61 and 63 close any showing progress dialog and show a load-failure toast. Code 64
 * shows a delete-success toast and then refreshes, 65 shows a delete-failure toast, and any other
 * code is ignored.
 */
package com.soldarex.mihua.ui.contact;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class EnterpriseContactHandler extends Handler {
    final EnterpriseContactFragment fragment;
    EnterpriseContactHandler(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    // Result codes posted by EnterpriseContactData
    @Override
    public void handleMessage(Message msg) {
        // Handler's default handleMessage does nothing, so this call has no effect on the cases
        // below.
        super.handleMessage(msg);
        switch(msg.what){
            case 60:
                fragment.refreshData();
                break;
            case 61:
                // On failure refreshData is not called, so the lists and the adapter keep their
                // previous contents.
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                SSMSApplication.showToast(R.string.load_failed);
                break;
            case 62:
                fragment.refreshData();
                break;
            case 63:
                if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                    fragment.progressDialog.dismiss();
                }
                SSMSApplication.showToast(R.string.load_failed);
                break;
            case 64:
                SSMSApplication.showToast(R.string.delete_contact_success);
                fragment.refreshData();
                break;
            case 65:
                // Leaves both the progress dialog and the data as they are.
                SSMSApplication.showToast(R.string.delete_contact_failed);
                break;
            default:
                break;
        }
    }
}
