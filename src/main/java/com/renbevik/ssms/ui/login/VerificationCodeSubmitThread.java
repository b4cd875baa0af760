/*
 * Registers by verification code off the main thread, with the same arguments as
 * VerificationCodeCheckThread except the last one. Here the last argument is the content given at
 * construction instead of an empty string. The int result is posted to the activity's handler.
 */
package com.renbevik.ssms.ui.login;

import com.renbevik.ssms.server.AccountServerClient;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.PinyinUtils;

class VerificationCodeSubmitThread extends Thread {
    final RegisterByVerificationActivity activity;
    /**
     * Set once in the constructor and passed unchanged as registerByCode's last argument.
     */
    private final String content;

    VerificationCodeSubmitThread(RegisterByVerificationActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void run() {
        int result = AccountServerClient.registerByCode(
                PinyinUtils.normalizePhone(RegisterByVerificationActivity.number),
                RegisterByVerificationActivity.code,
                RegisterByVerificationActivity.nickname,
                HashUtils.hash(RegisterByVerificationActivity.password),
                "",
                content);
        activity.handler.sendEmptyMessage(result);
    }
}
