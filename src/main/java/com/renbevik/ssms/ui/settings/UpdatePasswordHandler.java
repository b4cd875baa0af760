/*
 * Handles the password-change result on the handler's thread: what 18 means success and closes the
 * activity, 19 means failure and keeps it open; other codes are ignored.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;

class UpdatePasswordHandler extends Handler {

  final UpdatePasswordActivity activity;

  UpdatePasswordHandler(UpdatePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 18:
      // The null and isShowing check lets a result arrive when the progress dialog was never shown
      // or is already closed.
      if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      activity.showToast(R.string.update_password_success);
      activity.finish();
      break;
    case 19:
      if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
        activity.progressDialog.dismiss();
      }
      activity.showToast(R.string.update_password_failed);
      break;
    default:
      break;
    }
  }

}
