/*
 * Decline button for an update dialog: it records the prompt time, closes the dialog and, for a
 * forced update (level 2), finishes every activity through ActivityStack.
 */
package com.renbevik.ssms.utils;

import android.app.Activity;
import android.content.DialogInterface;

import com.renbevik.ssms.ui.ActivityStack;

class UpdateDismissListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final int updateLevel;

    UpdateDismissListener(Activity activity, int updateLevel) {
        this.activity = activity;
        this.updateLevel = updateLevel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UpdateUtil.saveLastUpdateTime(activity);
        dialog.dismiss();
        if (updateLevel == 2) {
            ActivityStack.finishAll();
        }
    }
}
