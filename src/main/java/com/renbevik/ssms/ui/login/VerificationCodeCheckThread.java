/*
 * Registers by verification code off the main thread. It sends the normalized number, the code,
 * the nickname and the hashed password, and passes empty strings for both trailing arguments. The
 * int result is posted as an empty message to the activity's handler.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.PinyinUtils;

class VerificationCodeCheckThread extends Thread {

    final RegisterByVerificationActivity activity;

    VerificationCodeCheckThread(RegisterByVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int result = AccountServerClient.registerByCode(
                PinyinUtils.normalizePhone(RegisterByVerificationActivity.number),
                RegisterByVerificationActivity.code, RegisterByVerificationActivity.nickname,
                HashUtils.hash(RegisterByVerificationActivity.password),
                "",
                "");
        activity.handler.sendEmptyMessage(result);
    }
}
