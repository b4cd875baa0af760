/*
 * A dialog button handler that starts a login for RegisterByVerificationActivity. It dismisses the
 * clicked dialog and makes sure a NonDismissProgressDialog exists and is showing. It then sets its
 * message, logs in with the activity's normalized static number and password, and starts
 * SSMSService.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PinyinUtils;

class VerificationLoginClickListener implements DialogInterface.OnClickListener {

    final RegisterByVerificationActivity activity;

    VerificationLoginClickListener(RegisterByVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The null check and the showing check are separate, so a hidden existing dialog is shown
        // again and no second dialog is created.
        if (activity.progressDialog == null) {
            activity.progressDialog = new NonDismissProgressDialog(activity);
        }
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
        }
        activity.progressDialog.setMessage("正在登录...");
        activity.accountManager.login(PinyinUtils.normalizePhone(RegisterByVerificationActivity.number),
                RegisterByVerificationActivity.password);
        Intent intent = new Intent(activity, SSMSService.class);
        activity.startService(intent);
    }
}
