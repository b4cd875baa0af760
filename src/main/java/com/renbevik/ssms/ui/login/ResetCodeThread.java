/*
 * Background thread that passes the static reset phone number, without normalizing it, to
 * requestPasswordCode and posts the integer result to the activity's handler.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.utils.PasswordResetUtils;

class ResetCodeThread extends Thread {
  final ResetPasswdActivity activity;

  ResetCodeThread(ResetPasswdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    final int result = PasswordResetUtils.requestPasswordCode(ResetPasswdActivity.phoneNumber);
    activity.handler.sendEmptyMessage(result);
  }
}
