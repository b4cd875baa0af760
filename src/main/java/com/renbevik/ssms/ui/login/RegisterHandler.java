/*
 * Maps registration and login result codes to UI actions on RegisterActivity, on the main thread.
 * Code 0 reuses or creates a progress dialog, shows a success toast, starts a login with the
 * normalized number and starts SSMSService. Codes -1, 1, 2 and 3 dismiss the dialog and show a
 * toast. Codes 9, 26, 27 and 20 clear inForeground and finish the activity. Codes 8, 17 and 21 run
 * the success path, and network-type codes record a failure and show showLoginFailedDialog.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.SSMSService;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.ui.dialog.NonDismissProgressDialog;
import com.renbevik.ssms.utils.PinyinUtils;

class RegisterHandler extends Handler {
	
    final RegisterActivity activity;

    RegisterHandler(RegisterActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	// The base Handler.handleMessage is empty, so this call adds no behaviour.
	super.handleMessage(msg);
	activity.logger.log("msg:" + msg);
	switch (msg.what) {
	case -1:
	case 2:
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    activity.showToast(R.string.register_net_error);
	    break;
	case 0: { // 注册成功
	    // A new dialog is created and shown only when none exists. An existing dialog is reused
	    // and only its message changes, even when it is hidden.
	    if (activity.progressDialog == null) {
		activity.progressDialog = new NonDismissProgressDialog(activity);
		activity.progressDialog.show();
	    }
	    activity.progressDialog.setMessage("正在登录...");
	    SSMSApplication.showToast(R.string.register_success);
		activity.logger.log("number register:" + RegisterActivity.number);
	    activity.accountManager.login(PinyinUtils.normalizePhone(RegisterActivity.number),
		    RegisterActivity.password);
	    Intent intent = new Intent(activity, SSMSService.class);
	    activity.startService(intent);
	    break;
	}

	case 1: // 用户已存在
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    SSMSApplication.showToast(R.string.user_exist);
	    break;

	case 3:
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    activity.showToast(R.string.register_error6);
	    break;

	case 9:
	case 26:
	case 27: {
	    // inForeground is cleared before every finish in this handler, so other code reading the
	    // static flag sees the activity as gone.
	    RegisterActivity.inForeground = false;
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    activity.finish();
	    break;
	}

	case 20: {
	    RegisterActivity.inForeground = false;
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    SSMSApplication.showToast("未知错误");
	    activity.finish();
	    break;
	}
	case 8:
	case 17:
	case 21: {
	    RegisterActivity.inForeground = false;
	    // On success the register-login failure flag is set to false; the network-type branch
	    // below sets it to true.
	    SSMSApplication.saveRegisterLoginFailed(false);
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    activity.logger.log("number login:" + RegisterActivity.number);
	    activity.accountManager.login(PinyinUtils.normalizePhone(RegisterActivity.number),
		    RegisterActivity.password);

	    SMMSManager.instance.getDataCache().clear();

	    PasswordManager.savePasswordMode(PasswordManager.figureMode);

	    Intent intent = null;
	    int count = PasswordManager.getPasswordCount();
	    // With at least one stored password, the screen comes from
	    // PasswordManager.createUnlockIntent; with zero, HelpActivity opens.
	    if (count != 0) {
		intent = PasswordManager.createUnlockIntent(activity);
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
	    if (activity.progressDialog != null
		    && activity.progressDialog.isShowing()) {
		activity.progressDialog.dismiss();
	    }
	    // The failure is recorded before showLoginFailedDialog is shown.
	    SSMSApplication.saveRegisterLoginFailed(true);
	    activity.showLoginFailedDialog();
	    break;
	}
	default:
	    break;
	}
    }
}
