/*
 * Handles messages for AboutActivity's update check on the thread that created the handler.
 * Message 33 closes the activity's progress dialog and then shows either an update dialog or a
 * no-update toast.
 */
package com.renbevik.ssms.ui.about;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.utils.UpdateUtil;

class UpdateHandler extends Handler {
    final AboutActivity activity;

    UpdateHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 33:
                // The dismiss is skipped when the dialog is null or not showing.
                if (activity.dialog != null && activity.dialog.isShowing()) {
                    activity.dialog.dismiss();
                }
                boolean ans = UpdateUtil.showUpdateDialogIfNeeded(activity);
                // When showUpdateDialogIfNeeded returns false, a toast with the noneed_update
                // string is shown instead.
                if (!ans) {
                    SSMSApplication.showToast(R.string.noneed_update);
                }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
