/*
 * Handles the result of a password update on UpdatePasswrodActivity. Code 18 dismisses the dialog
 * and clears hasSavedPasswords. It then opens the unlock screen when passwords exist, or
 * HelpActivity when there are none, shows a success toast, clears the fields and finishes. Code 19
 * dismisses the dialog and shows a failure toast; other codes are ignored.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.about.HelpActivity;

class UpdatePasswordHandler extends Handler {
	
    final UpdatePasswrodActivity activity;

    UpdatePasswordHandler(UpdatePasswrodActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
	case 18: {
	    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    // This is the static flag LoginHandler checks. Clearing it means the next successful login
	    // no longer routes to the change-password screen.
	    activity.hasSavedPasswords = false;
	    int count = PasswordManager.getPasswordCount();
	    Intent intent = null;
	    if (count != 0) {
		intent = PasswordManager.createUnlockIntent(activity);
	    } else {
		intent = new Intent(activity, HelpActivity.class);
	    }
	    activity.startActivity(intent);
	    activity.showToast(R.string.update_password_success);
	    activity.clearFields();
	    activity.finish();
	}
	    break;

	case 19: {
	    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    activity.showToast(R.string.update_password_failed);
	}
	    break;

	default:
	    break;
	}
    }
}
