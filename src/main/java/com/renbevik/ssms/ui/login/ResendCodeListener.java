/*
 * Confirm handler of the reset-password code dialog. It shows the progress dialog and starts a
 * 60-second countdown on the get-code button. It then fetches the code at once when the server
 * addresses are known; otherwise it refreshes servers, and message 50 then calls fetchCode because
 * step is 1.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;

import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PinyinUtils;

class ResendCodeListener implements DialogInterface.OnClickListener {

  final ResetPasswdActivity activity;

  ResendCodeListener(ResetPasswdActivity a) {
    activity = a;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (activity.progressDialog == null) {
      activity.progressDialog = new NonDismissProgressDialog(activity);
    }

    activity.progressDialog.show();
    activity.progressDialog.setMessage("正在获取验证码...");
    ResetPasswdActivity.countdownSeconds = 60;
    activity.startCountdown();

    if (activity.hasLoginAccount) {
      activity.fetchCode();
    } else {
      activity.sessionClient.refreshServers(PinyinUtils.normalizePhone(ResetPasswdActivity.phoneNumber));
    }
  }

}
