/*
 * Runs on the UI thread after a portrait upload and thumbnail write have succeeded. It saves the
 * portrait name held in the callback's body, builds that portrait's file path for the account, and
 * shows the file in the activity's portrait view.
 */
package com.renbevik.ssms.ui.settings;

import android.net.Uri;

import com.soldarex.mihua.util.PortraitUtils;
import com.renbevik.ssms.SSMSApplication;

import java.io.File;

class PortraitShowRunnable implements Runnable
{
    final PortraitUploadCallback owner;

    PortraitShowRunnable(PortraitUploadCallback owner, String account)
    {
        this.owner = owner;
        this.account = account;
    }

    private final String account;//账号

    @Override
    public void run()
    {
        SSMSApplication.savePortrait(owner.body);

        String filename = PortraitUtils.portraitFilePath(this.account, owner.body);

        owner.activity.logger.debug("portrait file: " + filename);

        File portraitFile = new File(filename);
        // If the file is missing, the view keeps its previous image and only the path is logged.
        if (portraitFile.exists())
        {
            owner.activity.logger.debug("portrait file exist, update UI");
            owner.activity.portraitView.setImageURI(Uri.fromFile(portraitFile));
        }
    }
}
