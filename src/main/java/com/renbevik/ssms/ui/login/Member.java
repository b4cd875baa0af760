/*
 * Background thread that sends the normalized static phone number and code of
 * RegisterVerificationActivity to checkVerificationCode, and posts the integer result to the
 * activity's handler as the message code.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.PinyinUtils;

/**
 * 向用户信息服务器提交验证码
 */
class Member extends Thread {
  final RegisterVerificationActivity activity;

  Member(RegisterVerificationActivity a) {
    activity = a;
  }

  @Override
  public void run() {
    final int result = AccountServerClient.checkVerificationCode(PinyinUtils.normalizePhone(RegisterVerificationActivity.phoneNumber), RegisterVerificationActivity.verifyCode);
    activity.handler.sendEmptyMessage(result);
  }
}
