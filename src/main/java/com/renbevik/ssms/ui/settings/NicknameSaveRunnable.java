/*
 * Sends the new nickname, with an empty mail field, to the account server. A nonzero result posts
 * a failure toast to the UI thread, and zero posts SetBoxNameRunnable with the new name.
 */
package com.renbevik.ssms.ui.settings;

import com.renbevik.ssms.server.AccountServerClient;

class NicknameSaveRunnable implements Runnable
{
    final NicknameInputListener owner;

    NicknameSaveRunnable(NicknameInputListener owner, String newName)
    {
        this.owner = owner;
        this.newName = newName;
    }

    private final String newName;

    @Override
    public void run()
    {
        int err = AccountServerClient.modifyNickAndMail(this.owner.activity.number, this.newName, "");
        if (err != 0)
        {
            owner.activity.runOnUiThread(new NicknameSaveFailToast(this));
        } else
        {
            owner.activity.runOnUiThread(new SetBoxNameRunnable(this, this.newName));
        }
    }
}
