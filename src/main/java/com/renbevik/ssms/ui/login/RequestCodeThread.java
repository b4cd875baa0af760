/*
 * Background thread that asks AccountServerClient for a verification code for the normalized
 * static phone number, and posts the integer result to the activity's handler as the message code.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.PinyinUtils;

/**
 * 发送电话到用户信息服务器，请求验证码
 */
class RequestCodeThread extends Thread {
  final RegisterVerificationActivity activity;

  RequestCodeThread(RegisterVerificationActivity a) {
    activity = a;
  }

  @Override
  public void run() {
    final int result = AccountServerClient.requestVerificationCode(PinyinUtils.normalizePhone(RegisterVerificationActivity.phoneNumber));
    activity.handler.sendEmptyMessage(result);
  }
}
