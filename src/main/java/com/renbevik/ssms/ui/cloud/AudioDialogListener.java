/*
 * Routes clicks from a two-choice dialog to CloudAudioActivity: choice 0 asks to confirm deleting
 * the checked items, and choice 1 downloads the selected items.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

class AudioDialogListener implements DialogInterface.OnClickListener {
    final CloudAudioActivity activity;

    AudioDialogListener(CloudAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the clicked choice's index; any other value reaches the empty default and does
        // nothing.
        switch (which) {
            case 0:
                activity.confirmDelete(activity.checkedItems);
                break;
            case 1:
                activity.downloadList(activity.selectedItems);
                break;
            default:
        }
    }
}
