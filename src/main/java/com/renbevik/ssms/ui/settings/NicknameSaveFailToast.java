/*
 * Posted to the UI thread after a failed nickname save, it shows a failure toast through the
 * listener's activity.
 */
package com.renbevik.ssms.ui.settings;

class NicknameSaveFailToast implements Runnable
{
    final NicknameSaveRunnable owner;

    NicknameSaveFailToast(NicknameSaveRunnable owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.activity.showToast("修改信息失败");
    }
}
