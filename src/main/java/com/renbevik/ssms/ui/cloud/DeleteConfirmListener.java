package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final CloudAudioActivity activity;
    private final ArrayList items;

    DeleteConfirmListener(CloudAudioActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new DeleteRunnable(this, items)).start();
        dialog.dismiss();
        // The dialog is dismissed, mode is set to 0 and the deleting dialog is shown on the
        // click's thread, while the background work runs.
        activity.setMode(0);
        activity.showDeletingDialog();
    }
}
