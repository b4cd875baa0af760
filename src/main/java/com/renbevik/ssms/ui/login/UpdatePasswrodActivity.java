/*
 * Forced password change: back is ignored and the left button hidden, so the confirm (right)
 * button is the only action. It validates two entries and rejects a password whose lowercase hash
 * equals the stored one. It also requires the account store to be online, then sends the lowercase
 * hash through changePassword. The reply reaches UpdatePasswordHandler, registered in onCreate and
 * removed in onDestroy. Typed text goes to statics on pause and comes back on create only when
 * hasSavedPasswords is true.
 */
package com.renbevik.ssms.ui.login;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.StringUtils;

/**
 * 修改登录密码
 */
public class UpdatePasswrodActivity extends BaseActivity {

  AccountManager accountService;
  Handler handler = new UpdatePasswordHandler(this);

  EditText passwordEdit1;
  EditText passwordEdit2;

  /**
   * Static so typed passwords outlive one activity instance.
   */
  private static String savedPassword1 = "";
  private static String savedPassword2 = "";

  public static boolean hasSavedPasswords = false;

  ProgressDialog progressDialog;

  private void saveInputs() {
    UpdatePasswrodActivity.savedPassword1 = passwordEdit1.getText().toString();
    UpdatePasswrodActivity.savedPassword2 = passwordEdit2.getText().toString();
  }

  final void clearFields() {
    passwordEdit1.setText("");
    passwordEdit2.setText("");
  }

  // 禁止返回
  @Override
  public void onBackPressed() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.update_login_password);
    setTitleText(R.string.update_password_title);
    setLeftBtnVisibility(View.INVISIBLE);
    setRightBtnText(R.string.confirm);
    passwordEdit1 = (EditText)findViewById(R.id.update_passwd_et1);
    passwordEdit2 = (EditText)findViewById(R.id.update_passwd_et2);
    accountService = SMMSManager.instance.getAccountStore();
    accountService.addHandler(handler);
    // saveInputs fills these statics but never sets this flag, so something else must set it
    // before they are restored.
    if (hasSavedPasswords) {
      passwordEdit1.setText(UpdatePasswrodActivity.savedPassword1);
      passwordEdit2.setText(UpdatePasswrodActivity.savedPassword2);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (accountService != null) {
      accountService.removeHandler(handler);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    saveInputs();
  }

  @Override
  protected void onRightBtnClick() {
    super.onRightBtnClick();
    savedPassword1 = passwordEdit1.getText().toString();
    savedPassword2 = passwordEdit2.getText().toString();

    if (StringUtils.isEmpty(savedPassword1)) {
      showToast(R.string.update_password_e_passwd1_is_null);
      return;
    }

    if (StringUtils.isEmpty(savedPassword2)) {
      showToast(R.string.update_password_e_passwd2_is_null);
      return;
    }

    // Only the first entry's length is checked (6 to 15); the equality check that follows gives
    // the second entry the same length.
    if (savedPassword1.length() > 15 || savedPassword1.length() < 6) {
      showToast(R.string.register_error5);
      return;
    }

    if (!savedPassword1.equals(savedPassword2)) {
      showToast(R.string.update_password_e_passwd_not_match);
      return;// 两次密码不相同
    }

    // The stored password is held as a lowercase hash, so the new one is hashed the same way;
    // typing the current password again stops here.
    if (HashUtils.hash(savedPassword1).toLowerCase().equals(accountService.getPassword())) {
      showToast(R.string.update_password_match_old_passwd);
      return;
    }

    if (!SMMSManager.instance.getAccountStore().isOnline()) {
      showToast(R.string.update_password_failed_not_network);
      return;
    }

    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
    }

    progressDialog.show();
    progressDialog.setMessage("正在保存...");

    // Sends the lowercase hash rather than the typed text.
    accountService.changePassword(HashUtils.hash(savedPassword1).toLowerCase());
  }
}
