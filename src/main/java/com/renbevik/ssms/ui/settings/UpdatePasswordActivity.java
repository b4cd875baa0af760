/*
 * Screen for changing the login password. The old password is hashed and compared, lowercased,
 * with the account's stored value when focus enters a new-password field and again on confirm. On
 * confirm a fixed chain of checks runs, and if all pass a progress dialog appears and the hashed
 * new password goes to accountManager.changePassword. The handler is added to the account manager
 * in onCreate and removed in onDestroy.
 */
package com.renbevik.ssms.ui.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.account.AccountManager;
import com.renbevik.ssms.ui.BaseActivity;
import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.HashUtils;
import com.renbevik.ssms.utils.StringUtils;

public class UpdatePasswordActivity extends BaseActivity implements View.OnFocusChangeListener
{
    EditText oldPasswdEdit;
    EditText newPasswdEdit;
    EditText confirmPasswdEdit;
    ProgressDialog progressDialog;
    AccountManager accountManager;
    private CheckBox showPasswdCheckBox;
    /**
     * Hash of the old-password field, recomputed on each focus check and on confirm.
     */
    String oldPasswdHash = "";
    String newPasswd = "";
    String confirmPasswd = "";
    Handler handler = new UpdatePasswordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_settings_update_login_passwd);
        setTitleText(R.string.update_password_title);
        setRightBtnSrc(R.drawable.mx_title_confirm_btn);

        oldPasswdEdit = (EditText) findViewById(R.id.update_passwd_old_et);
        newPasswdEdit = (EditText) findViewById(R.id.update_passwd_new0_et);
        newPasswdEdit.setOnFocusChangeListener(this);
        confirmPasswdEdit = (EditText) findViewById(R.id.update_passwd_new1_et);
        confirmPasswdEdit.setOnFocusChangeListener(this);
        showPasswdCheckBox = (CheckBox) findViewById(R.id.update_passwd_passwd_cb);
        showPasswdCheckBox.setOnCheckedChangeListener(new UpdatePasswordCheckListener(this));

        accountManager = SMMSManager.instance.getAccountStore();
        accountManager.addHandler(handler);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null guard covers an activity destroyed before onCreate assigned accountManager.
        if (accountManager != null)
        {
            accountManager.removeHandler(handler);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
        case R.id.update_passwd_new0_et:
        case R.id.update_passwd_new1_et:
            // verify the old password as soon as a new password field is entered
            if (hasFocus)
            {
                // Both hashes are lowercased, so the comparison ignores letter case.
                oldPasswdHash = HashUtils.hash(oldPasswdEdit.getText().toString()).toLowerCase();
                if (!oldPasswdHash.equals(accountManager.getPassword().toLowerCase()))
                {
                    DialogHelper.showCancelableDialog("提醒", "您输入的密码错误，请重新输入", "确定", new UpdatePasswordDismissListener(this), this);
                    // After a mismatch, focus is sent back to the old-password field.
                    oldPasswdEdit.requestFocus();
                }
            }
            break;
        }
    }

    @Override
    protected void onLeftBtnClick()
    {
        super.onLeftBtnClick();
        finish();
    }

    @Override
    protected void onRightBtnClick()
    {
        super.onRightBtnClick();
        oldPasswdHash = HashUtils.hash(oldPasswdEdit.getText().toString()).toLowerCase();
        newPasswd = newPasswdEdit.getText().toString();
        confirmPasswd = confirmPasswdEdit.getText().toString();

        // The checks stop at the first failure, in this order: empty fields, old-password
        // mismatch, length, confirmation mismatch, reuse of the old password, then network state.
        if (StringUtils.isEmpty(oldPasswdEdit.getText().toString()))
        {
            showToast(R.string.update_password_old_passwd_is_null);
        }
        else if (StringUtils.isEmpty(newPasswd))
        {
            showToast(R.string.update_password_e_passwd1_is_null);
        }
        else if (StringUtils.isEmpty(confirmPasswd))
        {
            showToast(R.string.update_password_e_passwd2_is_null);
        }
        else if (!oldPasswdHash.equals(accountManager.getPassword().toLowerCase()))
        {
            showToast(R.string.update_password_old_passwd_error);
        }
        else if (newPasswd.length() > 15 || newPasswd.length() < 6)
        {
            showToast(R.string.register_error5);
        }
        else if (!newPasswd.equals(confirmPasswd))
        {
            showToast(R.string.update_password_e_passwd_not_match);
        }
        else if (HashUtils.hash(newPasswd).toLowerCase().equals(oldPasswdHash))
        {
            showToast(R.string.update_password_match_old_passwd);
        }
        else if (!accountManager.isOnline())
        {
            showToast(R.string.update_password_failed_not_network);
        }
        else
        {
            // The progress dialog is created on the first confirm and reused on later ones.
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(UpdatePasswordActivity.this);
            }
            progressDialog.show();
            progressDialog.setMessage("正在保存...");
            // Only the lowercased hash of the new password is sent, and this method does not wait
            // for a result.
            accountManager.changePassword(HashUtils.hash(newPasswd).toLowerCase());
        }
    }
}
