/*
 * Routes the chosen entry of the picture context menu: index 0 asks to confirm deletion of the
 * activity's selectedItems, index 1 saves its checkedItems to disk, and other indices do nothing.
 */
package com.renbevik.ssms.ui.cloud;

import android.content.DialogInterface;

class CloudPictureDialogListener implements DialogInterface.OnClickListener {
    final CloudPictureActivity activity;

    CloudPictureDialogListener(CloudPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            case 0:
                activity.confirmDelete(activity.selectedItems);
                break;
            case 1:
                activity.saveToDisk(activity.checkedItems);
                break;
        }
    }
}
