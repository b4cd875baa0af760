/*
 * Maps registration-by-code and login result codes to UI actions on
 * RegisterByVerificationActivity, on the main thread. Code 0 reuses or creates a progress dialog,
 * toasts success, starts a login and starts SSMSService. Codes 1, 2, 3 and 4 dismiss the dialog
 * and toast. Codes 9, 26, 27 and 20 clear inForeground and finish. Codes 8, 17 and 21 log in,
 * clear the data cache and open HomeActivity or HelpActivity. Network-type codes record a failure
 * and call checkLoginFailed.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PinyinUtils;

class VerificationRegisterHandler extends Handler {

    final RegisterByVerificationActivity activity;

    VerificationRegisterHandler(RegisterByVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.register_net_error);
                break;
            case 0: { // 注册成功
                // A dialog is created and shown only when none exists; an existing one keeps its
                // current visibility and only gets a new message.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new NonDismissProgressDialog(activity);
                    activity.progressDialog.show();
                }
                activity.progressDialog.setMessage("正在登录...");
                SSMSApplication.showToast(R.string.register_success);
                activity.logger.log("number register:" + RegisterByVerificationActivity.number);
                activity.accountManager.login(PinyinUtils.normalizePhone(RegisterByVerificationActivity.number),
                        RegisterByVerificationActivity.password);
                Intent intent = new Intent(activity, SSMSService.class);
                activity.startService(intent);
                break;
            }

            case 1: // 用户已存在
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                SSMSApplication.showToast(R.string.user_exist);
                break;

            case 3:
            case 4:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.showToast(R.string.register_error6);
                break;

            case 9:
            case 26:
            case 27: {
                // Clearing the static inForeground before finish lets other code see that this
                // activity is leaving.
                RegisterByVerificationActivity.inForeground = false;
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.finish();
                break;
            }

            case 20: {
                RegisterByVerificationActivity.inForeground = false;
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                SSMSApplication.showToast("未知错误");
                activity.finish();
                break;
            }
            // Java matches case labels wherever they appear, so default here still catches only
            // unmatched codes. Its break keeps it from falling into the case 8 block.
            default:
                break;
            case 8:
            case 17:
            case 21: {
                RegisterByVerificationActivity.inForeground = false;
                // On this success path the register-login failure flag is set to false; the
                // network-type branch below sets it to true.
                SSMSApplication.saveRegisterLoginFailed(false);
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.logger.log("number login:" + RegisterByVerificationActivity.number);
                activity.accountManager.login(PinyinUtils.normalizePhone(RegisterByVerificationActivity.number),
                        RegisterByVerificationActivity.password);

                SMMSManager.instance.getDataCache().clear();

                Intent intent = null;
                // Unlike RegisterHandler, a nonzero password count opens HomeActivity directly,
                // and zero opens HelpActivity.
                int count = PasswordManager.getPasswordCount();
                if (count != 0) {
                    intent = new Intent(activity, HomeActivity.class);
                } else {
                    intent = new Intent(activity, HelpActivity.class);
                }
                activity.startActivity(intent);
                SSMSApplication.showToast(R.string.login_ok);
                activity.clearInputs();
                // Inputs are cleared before finishAll closes the activities.
                activity.finishAll();
                break;
            }
            case 10:
            case 11:
            case 14:
            case 16:
            case 2013: {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // The failure is recorded before checkLoginFailed runs.
                SSMSApplication.saveRegisterLoginFailed(true);
                activity.checkLoginFailed();
                break;
            }
        }
    }
}
