/*
 * Handles the choice in the image source dialog. Item 0 picks an image from the gallery with
 * request code 1, item 1 takes a photo with request code 2 and stores the returned Uri on the
 * activity, and other indexes do nothing.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;
import android.net.Uri;

class InformateClickListener implements DialogInterface.OnClickListener
{
    final SettingsInformateActivity activity;

    InformateClickListener(SettingsInformateActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case 0:
            {
                activity.pickImageFromGallery(1);
                break;
            }
            case 1:
            {
                Uri imageUri = activity.takePhoto(2);
                activity.setCameraUri(imageUri);
                break;
            }
        }
    }
}
