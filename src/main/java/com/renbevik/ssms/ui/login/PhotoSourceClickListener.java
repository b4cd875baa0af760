/*
 * Handles the choice made in the photo source dialog. Item 0 calls pickPortrait with request code
 * 1. Item 1 calls takePhoto with request code 2 and stores the returned Uri through
 * setPortraitUri. Any other index does nothing.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;
import android.net.Uri;

class PhotoSourceClickListener implements DialogInterface.OnClickListener {

    final RegisterByVerificationActivity activity;

    PhotoSourceClickListener(RegisterByVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri;
        switch (which) {
            case 0:
                activity.pickPortrait(1);
                break;
            case 1:
                uri = activity.takePhoto(2);
                activity.setPortraitUri(uri);
                break;
            default:
                break;
        }
    }
}
