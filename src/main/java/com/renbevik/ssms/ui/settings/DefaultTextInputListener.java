/*
 * Takes the confirmed text from an input dialog and stores it through MessageSettings as the
 * message notice for the current password's box. It then shows the text in the activity's label,
 * or a fixed placeholder label when the text is empty.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.chat.MessageSettings;
import com.renbevik.ssms.ui.dialog.TextInputListener;
import com.renbevik.ssms.utils.StringUtils;

class DefaultTextInputListener implements TextInputListener
{
    final SettingsMessageNoticeActivity activity;

    DefaultTextInputListener(SettingsMessageNoticeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onInputConfirm(DialogInterface dialog, int which, String path)
    {
        dialog.dismiss();
        this.activity.msgContent = path;
        MessageSettings.setMessageNotice(PasswordManager.getCurrentPasswordId(), this.activity.msgContent);
        // Empty text is still saved; only the displayed label is replaced.
        if (StringUtils.isEmpty(this.activity.msgContent))
            this.activity.msgContentView.setText("默认");
        else
            this.activity.msgContentView.setText(this.activity.msgContent);

    }

}
