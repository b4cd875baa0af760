/*
 * Handles confirmation of the nickname dialog. After dismissing it, an empty entry is rejected
 * with a toast when a current nickname exists, and a changed name is saved by NicknameSaveRunnable
 * on a new thread.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

import com.renbevik.ssms.ui.dialog.TextInputListener;
import com.renbevik.ssms.utils.StringUtils;

class NicknameInputListener implements TextInputListener
{
    final SettingsInformateActivity activity;

    NicknameInputListener(SettingsInformateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInputConfirm(DialogInterface dialog, int which, String nickname)
    {
        dialog.dismiss();
        if (StringUtils.isEmpty(nickname) && (!(StringUtils.isEmpty(activity.nickName))))
        {
            activity.showToast("昵称不能为空");
        } else if (!nickname.equals(activity.nickName))
        {
            new Thread(new NicknameSaveRunnable(this, nickname)).start();
        }
    }
}
