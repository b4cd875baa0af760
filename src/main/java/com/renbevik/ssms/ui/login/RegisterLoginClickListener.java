/*
 * A dialog button handler that starts a login after registration. It dismisses the clicked dialog
 * and makes sure a NonDismissProgressDialog exists and is showing. It then sets the dialog's
 * message, logs in with RegisterActivity's normalized static number and password, and starts
 * SSMSService.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PinyinUtils;

class RegisterLoginClickListener implements DialogInterface.OnClickListener {
	
    final RegisterActivity activity;

    RegisterLoginClickListener(RegisterActivity activity) {
	this.activity = activity;
    }
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	
	// The null check and the showing check are separate. An existing hidden dialog is shown again,
	// and no second dialog is created.
	if (activity.progressDialog == null) {
	    activity.progressDialog = new NonDismissProgressDialog(activity);
	}
	if (!activity.progressDialog.isShowing()) {
	    activity.progressDialog.show();
	}
	activity.progressDialog.setMessage("正在登录...");
	activity.accountManager.login(PinyinUtils.normalizePhone(RegisterActivity.number),
		RegisterActivity.password);
	Intent intent = new Intent(activity, SSMSService.class);
	activity.startService(intent);
    }
}
