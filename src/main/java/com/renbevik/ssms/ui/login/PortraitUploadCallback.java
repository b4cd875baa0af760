/*
 * Runs when a portrait transfer task finishes and turns its outcome into a thumbnail file and an
 * upload, or into an error toast. It shares state through RegisterByVerificationActivity's static
 * number, portraitUrl and portraitPath. After a successful transfer and a successful copy to
 * portraitPath, it decodes that image, writes it as a JPEG into the PHOTO folder and calls
 * uploadPortrait with portraitUrl. If writing throws, the file is deleted and the error runnable
 * is posted; if the transfer or the copy failed, the retry runnable is posted instead.
 */
package com.renbevik.ssms.ui.login;

import android.graphics.Bitmap;

import com.soldarex.mihua.util.PortraitUtils;
import com.soldarex.net.transfer.TransferTask;
import com.renbevik.ssms.storage.FolderType;
import com.renbevik.ssms.storage.SDCardManager;
import com.renbevik.ssms.utils.SmileyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PortraitUploadCallback extends ResponseCallback {

    final RegisterByVerificationActivity registerActivity;

    PortraitUploadCallback(RegisterByVerificationActivity activity, RegisterByVerificationActivity registerActivity) {
        super(activity);
        this.registerActivity = registerActivity;
    }

    @Override
    public void onFinish(TransferTask task, boolean success) {
        FileOutputStream fos = null;
        // Because of short-circuit evaluation, copyPortrait runs only when the transfer reported
        // success.
        if (success && PortraitUtils.copyPortrait(RegisterByVerificationActivity.number, RegisterByVerificationActivity.portraitUrl, RegisterByVerificationActivity.portraitPath)) {
            String filename = PortraitUtils.portraitThumbFileName(RegisterByVerificationActivity.number, RegisterByVerificationActivity.portraitUrl);
            File file = null;
            try {
                SDCardManager sdCardManager = new SDCardManager(registerActivity);
                sdCardManager.createFile(FolderType.PHOTO, filename);
                file = sdCardManager.getCurrentFile();
                fos = new FileOutputStream(file);
                // The bitmap is decoded from the copied file with the value 160 and compressed at
                // JPEG quality 100; a null bitmap skips the compress step.
                Bitmap bitmap = SmileyUtils.decodeSampledBitmap(RegisterByVerificationActivity.portraitPath, 160);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (file != null) {
                    try {
                        file.delete();
                    } catch (SecurityException e2) {
                        e2.printStackTrace();
                    }
                }
                // Clearing success here sends control to the error branch below, so uploadPortrait
                // is not called after a failed write.
                success = false;
            }
            if (success) {
                registerActivity.uploadPortrait(RegisterByVerificationActivity.portraitUrl);
            } else {
                // Both runnables show a toast and may dismiss the progress dialog, so they are
                // posted to the UI thread rather than run on this callback's thread.
                registerActivity.runOnUiThread(new ShowUploadErrorRunnable(this));
            }
        } else {
            registerActivity.runOnUiThread(new ShowUploadErrorRetryRunnable(this));
        }
    }
}
