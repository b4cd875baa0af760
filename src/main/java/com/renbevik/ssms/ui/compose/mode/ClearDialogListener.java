/*
 * Handles confirmation of the notice dialog from ComposeMode.showNoticeDialog: a checked box calls
 * saveNoticeEnabled(false), then the dialog closes and the host is told the recipients were
 * cleared.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.DialogInterface;

import com.renbevik.ssms.SSMSApplication;
import com.renbevik.ssms.ui.dialog.CheckedClickListener;

//提示对话框的确认回调
class ClearDialogListener implements CheckedClickListener {
    final ComposeMode composeMode;

    ClearDialogListener(ComposeMode composeMode) {
        this.composeMode = composeMode;
    }

    @Override
    public void onConfirm(DialogInterface dialog, int which, boolean checked) {
        if (checked)
            SSMSApplication.saveNoticeEnabled(false);
        dialog.dismiss();
        composeMode.listener.onRecipientsCleared();
    }
}
