/*
 * Receives login result codes on the main thread and turns them into changes on LoginActivity.
 * Codes 8, 17 and 21 take the success path. That path clears the login-required flag and the last
 * login time, saves the credentials, empties the data cache and starts a group list fetch. It then
 * picks the next screen, makes sure a user key exists, opens that screen and finishes the login
 * activity. Most other codes dismiss the progress indicator and then show a toast or lock or
 * unlock the inputs. Code 50 starts a new login attempt, and codes not listed are ignored.
 */
package com.renbevik.ssms.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.soldarex.mihua.ui.HomeActivity;
import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.group.GroupManager;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.about.HelpActivity;
import com.renbevik.ssms.utils.crypto.KeyUtils;

class LoginHandler extends Handler {
	
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 8:
	case 17:
	case 21: {
	    SMMSManager.instance.getConfigStore().setLoginRequired(false);
	    SMMSManager.instance.getConfigStore().setLastLoginTime(0L);
	    activity.dismissProgress();
	    activity.userConfig.saveCredentials(activity.account,
		    activity.password);
	    SMMSManager.instance.getDataCache().clear();

	    new GroupManager().fetchGroupList();

	    PasswordManager.savePasswordMode(PasswordManager.figureMode);

	    Intent intent = null;
	    // The next screen is chosen in order. If UpdatePasswrodActivity's static flag is set, the
	    // change-password screen opens. Otherwise, when at least one password is stored, the saved
	    // current password id is restored and HomeActivity opens. A count of zero leads to
	    // HelpActivity.
	    if (UpdatePasswrodActivity.hasSavedPasswords) {
		// the change password prompt
		intent = new Intent(activity, UpdatePasswrodActivity.class);
	    } else {
		int count = PasswordManager.getPasswordCount();
		if (count != 0) {
		    PasswordManager
			    .setCurrentPasswordId(PasswordManager
				    .loadCurrentPasswordId());
		    intent = new Intent(activity, HomeActivity.class);
		} else {
		    intent = new Intent(activity, HelpActivity.class);
		}
	    }

	    // This runs after the screen is chosen but before it is started and before the activity
	    // finishes.
	    KeyUtils.ensureUserKey(activity.account);

	    activity.startActivity(intent);
	    SSMSApplication.showToast(R.string.login_ok);
	    activity.finish();
	}
	    break;

	case 9:
	    activity.dismissProgress();
	    // Codes 9 and 27 both clear the typed password and call onWrongPassword; the only
	    // difference is the boolean, true here and false for 27.
	    activity.passwordInput.setText("");
	    activity.loginHelper.onWrongPassword(true);
	    break;
	case 27:
	    activity.dismissProgress();
	    activity.passwordInput.setText("");
	    activity.loginHelper.onWrongPassword(false);
	    break;
	case 10:
	    activity.dismissProgress();
	    Toast.makeText(activity, R.string.max_connection, Toast.LENGTH_SHORT)
		    .show();
	    break;
	case 11:
	    activity.dismissProgress();
	    Toast.makeText(activity, R.string.time_out, Toast.LENGTH_SHORT)
		    .show();
	    break;
	case 12:
	    activity.dismissProgress();
	    // Code 12 unlocks the inputs (false) and code 13 locks them (true).
	    activity.setInputsLocked(false);
	    break;
	case 13:
	    activity.dismissProgress();
	    activity.setInputsLocked(true);
	    break;
	case 14:
	    activity.dismissProgress();
	    Toast.makeText(activity, R.string.network_exception,
		    Toast.LENGTH_SHORT).show();
	    break;
	case 15: {
	    activity.dismissProgress();
	    Toast.makeText(activity, R.string.connection_timeout,
		    Toast.LENGTH_SHORT).show();
	    break;
	}
	case 16: {
	    activity.dismissProgress();
	    SSMSApplication.showToast("无网络");
	}
	    break;
	case 20: {
	    activity.dismissProgress();
	    SSMSApplication.showToast("未知错误");
	}
	    break;
	case 26: {
	    activity.dismissProgress();
	    SSMSApplication.showToast("账号未注册");
	}
	    break;
	case 51: {
	    activity.dismissProgress();
	    SSMSApplication.showToast("连接失败");
	}
	    break;
	case 2013: {
	    activity.dismissProgress();
	    SSMSApplication.showToast(R.string.connection_load_keystore_error);
	}
	    break;
	case 28:
	    activity.dismissProgress();
	    Toast.makeText(activity, R.string.tls_certificate_verify_failed,
		    Toast.LENGTH_SHORT).show();
	    break;
	case 50:
	    // This is the only listed code that leaves the progress indicator alone, because it calls
	    // performLogin again instead.
	    activity.performLogin();
	    break;
	default:
	    break;
	}
    }
}
