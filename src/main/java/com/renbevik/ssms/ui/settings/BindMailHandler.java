/*
 * Reacts to the result code that BindMailCheckRunnable posts. Code 0 saves the bound address and
 * closes the activity, 1 or 2 show a failure toast, and any other code shows a different error
 * toast.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

/**
 * 绑定邮箱处理器
 */
class BindMailHandler extends Handler
{
    final SettingsBindMailActivity activity;

    BindMailHandler(SettingsBindMailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        // msg.what carries the int returned by AccountServerClient.bindEmail.
        switch (msg.what)
        {
            case 0:
            {
                SSMSApplication.saveBindedMail(activity.mailAddress);
                activity.finish();
                break;
            }
            case 1:
            case 2:
            {
                SSMSApplication.showToast(R.string.bind_mail_failed);
                break;
            }
            default:
            {
                SSMSApplication.showToast(R.string.bind_mail_error3);
            }
        }
    }
}
