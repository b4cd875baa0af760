/*
 * Binds an email address to the account, or changes it when the launching intent carries a
 * non-empty "bind_mail_address" extra; that extra also selects a layout with a password field.
 * Confirming validates the input, then starts BindMailCheckRunnable on a new thread and hands it
 * this activity.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.StringUtils;

public class SettingsBindMailActivity extends BaseActivity {
  EditText passwdInput;
  private EditText mailInput;
  String mailAddress = "";

  AccountManager userAccount;
  int modifyMode = 0x00;

  Handler handler = new BindMailHandler(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!StringUtils.isEmpty(getIntent().getStringExtra("bind_mail_address"))) {
      modifyMode = 0x01;
    }
    if (modifyMode == 0x01) {
      setContentView(R.layout.mh_modify_bind_mail);
      setTitleText("修改绑定邮箱");
      // Looked up only in modify mode and null otherwise, which is why the confirm handler checks
      // it for null.
      passwdInput = (EditText) findViewById(R.id.bind_mail_passwd_et);
    }
    else {
      setContentView(R.layout.mh_bind_mail);
      setTitleText(R.string.setting_bind_mail);
    }
    setRightBtnSrc(R.drawable.mx_title_confirm_btn);

    mailInput = (EditText) findViewById(R.id.bind_mail_et);
    mailInput.setText(getIntent().getStringExtra("bind_mail_address"));

    mailInput.setOnFocusChangeListener(new BindMailFocusListener(this));

    userAccount = SMMSManager.instance.getAccountStore();
  }

  @Override
  protected void onLeftBtnClick() {
    super.onLeftBtnClick();
    finish();
  }

  @Override
  protected void onRightBtnClick() {
    super.onRightBtnClick();

    mailAddress = mailInput.getText().toString().trim();

    // 修改模式下先校验密码
    if (modifyMode == 0x01 && passwdInput != null) {
      String passwdString = passwdInput.getText().toString();
      // The typed password is hashed and lower-cased before it is compared with the stored
      // password. A mismatch stops here, before any email check.
      if (!HashUtils.hash(passwdString).toLowerCase().equals(userAccount.getPassword())) {
        showToast("密码错误");
        return;
      }
    }

    // Input that is empty or made only of spaces skips validation and still reaches the worker
    // thread as an empty address.
    if (!StringUtils.isEmpty(mailAddress.replaceAll(" ", ""))
        && !StringUtils.isValidEmail(mailAddress)) {
      showToast(R.string.bind_mail_error2);
    }
    else {
      mailAddress = mailAddress.replaceAll(" ", "");
      new Thread(new BindMailCheckRunnable(this)).start();
    }

  }
}
