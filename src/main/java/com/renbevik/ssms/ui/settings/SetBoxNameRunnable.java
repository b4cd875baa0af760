/*
 * Applies a new name to the activity reached through the NicknameSaveRunnable's owner, storing it
 * in nickName and showing it in nickNameView. Because it touches a view, it must run on the thread
 * that owns that view.
 */
package com.renbevik.ssms.ui.settings;

class SetBoxNameRunnable implements Runnable
{
    final NicknameSaveRunnable saveRunnable;
    private final String newName;

    SetBoxNameRunnable(NicknameSaveRunnable r, String newName)
    {
        this.saveRunnable = r;
        this.newName = newName;
    }

    @Override
    public void run()
    {

        this.saveRunnable.owner.activity.nickName = this.newName;
        this.saveRunnable.owner.activity.nickNameView.setText(this.saveRunnable.owner.activity.nickName);
    }
}
