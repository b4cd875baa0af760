/*
 * Update button for the update dialog: it opens the stored URL with a view intent, then records
 * the prompt time and closes the dialog.
 */
package com.renbevik.ssms.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateLinkClickListener implements DialogInterface.OnClickListener {
    private final String url;
    private final Activity activity;

    UpdateLinkClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(it);
        // Runs only after startActivity returns, so an exception there skips both the save and the
        // dismiss.
        UpdateUtil.saveLastUpdateTime(activity);
        dialog.dismiss();
    }
}
