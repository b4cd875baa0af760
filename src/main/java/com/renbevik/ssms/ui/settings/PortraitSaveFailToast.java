/*
 * Posted to the UI thread when the upload succeeded but writing the local thumbnail threw an
 * exception; it shows a long retry toast.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.Toast;

class PortraitSaveFailToast implements Runnable
{
    final PortraitUploadCallback owner;

    PortraitSaveFailToast(PortraitUploadCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.activity, "上传头像失败，请重试", Toast.LENGTH_LONG).show();
    }
}
