/*
 * Completes a portrait upload on the device once the transfer ends. When the transfer succeeded
 * and PortraitUtils copies the chosen image for the account under the name in body, it writes a
 * JPEG thumbnail into the PHOTO folder. It then posts PortraitShowRunnable to the UI thread. A
 * thumbnail error posts PortraitSaveFailToast instead, and a failed transfer or copy posts
 * PortraitUploadFailToast.
 */
package com.renbevik.ssms.ui.settings;

import android.graphics.Bitmap;

import com.soldarex.mihua.util.PortraitUtils;
import com.soldarex.net.transfer.TransferTask;
import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.SmileyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PortraitUploadCallback extends PortraitResponseHandler
{
    final SettingsInformateActivity activity;

    /**
     * paramSap goes to the superclass, activity is kept for logging and UI posting, and file is
     * the local image path to copy and shrink.
     */
    PortraitUploadCallback(SettingsInformateActivity paramSap, SettingsInformateActivity activity, String file)
    {
        super(paramSap);
        this.activity = activity;
        this.imagePath = file;
    }

    private final String imagePath;//图片路径

    @Override
    public void onFinish(TransferTask task, boolean success)
    {
        FileOutputStream fileOutputStream = null;
        File file = null;
        String account = SMMSManager.instance.getAccountStore().getUserId();
        if (success && PortraitUtils.copyPortrait(account, this.body, this.imagePath))
        {
            this.activity.logger.debug("account: " + account + " portrait:" + this.body);
            String filePath = PortraitUtils.portraitThumbFileName(account, this.body);
            try
            {
                SDCardManager fileDao = new SDCardManager(this.activity);
                fileDao.createFile(FolderType.PHOTO, filePath);
                file = fileDao.getCurrentFile();
                fileOutputStream = new FileOutputStream(file);
                // The image is decoded with 160 as the size argument. A null bitmap leaves the
                // created file empty but still counts as success.
                Bitmap bitmap = SmileyUtils.decodeSampledBitmap(this.imagePath, 160);
                if (bitmap != null)
                {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e)
            {
                // Any exception while creating or writing the thumbnail turns the result into a
                // failure. The stream is closed if it was opened, and the partial file is deleted
                // so no broken thumbnail remains.
                success = false;
                e.printStackTrace();
                if (fileOutputStream != null)
                {
                    try
                    {
                        fileOutputStream.close();
                    } catch (IOException e1)
                    {
                        e1.printStackTrace();
                    }
                }

                if (file != null)
                {
                    try
                    {
                        file.delete();
                    } catch (SecurityException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }

            // Both outcomes go through runOnUiThread because they touch views or show toasts.
            if (success)
            {
                this.activity.runOnUiThread(new PortraitShowRunnable(this, account));
            } else
            {
                this.activity.runOnUiThread(new PortraitSaveFailToast(this));
            }
        } else
        {
            this.activity.runOnUiThread(new PortraitUploadFailToast(this));
        }
    }
}
