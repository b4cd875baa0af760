/*
 * Sends the bind-email request to the account server with the activity's user id, password and
 * mail address, then posts the integer result code to the activity's handler as an empty message.
 */
package com.renbevik.ssms.ui.settings;

import com.renbevik.ssms.server.AccountServerClient;

class BindMailCheckRunnable implements Runnable
{
    final SettingsBindMailActivity activity;

    BindMailCheckRunnable(SettingsBindMailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int i = AccountServerClient.bindEmail(activity.userAccount.getUserId(), activity.userAccount.getPassword(), activity.mailAddress);
        activity.handler.sendEmptyMessage(i);
    }
}
