/*
 * Checks the password each time a watched view gains focus while modifyMode is 0x01. The typed
 * password is hashed, lowercased and compared with the stored account password; on a mismatch a
 * cancelable warning dialog is shown and focus goes back to the password field.
 */
package com.renbevik.ssms.ui.settings;

import android.view.View;

import com.renbevik.ssms.ui.dialog.DialogHelper;
import com.renbevik.ssms.utils.HashUtils;

class BindMailFocusListener implements View.OnFocusChangeListener
{
    final SettingsBindMailActivity activity;

    BindMailFocusListener(SettingsBindMailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Losing focus is ignored, and a null password field also skips the check.
        if (!hasFocus)
        {
            return;
        }
        if (activity.modifyMode == 0x01)
        {
            if (activity.passwdInput == null)
            {
                return;
            }
            if (!HashUtils.hash(activity.passwdInput.getText().toString()).toLowerCase().equals(activity.userAccount.getPassword()))
            {
                DialogHelper.showCancelableDialog("提醒", "您输入的密码错误，请重新输入", "确定", new FocusDialogDismissListener(this),
                        activity);
                activity.passwdInput.requestFocus();
            }
        }
    }
}
