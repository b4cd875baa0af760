/*
 * Posted to the UI thread when the transfer failed or the portrait copy did not succeed; it shows
 * a long retry toast.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.Toast;

class PortraitUploadFailToast implements Runnable
{
    final PortraitUploadCallback owner;

    PortraitUploadFailToast(PortraitUploadCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.activity, "上传头像失败，请重试", Toast.LENGTH_LONG).show();
    }
}
