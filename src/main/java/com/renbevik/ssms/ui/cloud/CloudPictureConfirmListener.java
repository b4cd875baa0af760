/*
 * Handles the confirm button of the delete dialog: it starts a thread that deletes the captured
 * list, dismisses the dialog and returns the activity to mode 0 without waiting for the thread.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

import java.util.ArrayList;

class CloudPictureConfirmListener implements DialogInterface.OnClickListener {
    final CloudPictureActivity activity;
    private final ArrayList items;

    CloudPictureConfirmListener(CloudPictureActivity activity, ArrayList list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        new Thread(new CloudPictureDeleteTask(this, items)).start();
        dialog.dismiss();
        activity.setMode(0, true);
    }
}
