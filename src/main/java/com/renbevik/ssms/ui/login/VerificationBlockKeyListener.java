/*
 * A key listener for RegisterByVerificationActivity dialogs. It consumes BACK and SEARCH by
 * returning true, so those keys cannot close or act on the dialog. Every other key returns false
 * and is handled normally.
 */
package com.renbevik.ssms.ui.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VerificationBlockKeyListener implements DialogInterface.OnKeyListener{

    final RegisterByVerificationActivity activity;

    VerificationBlockKeyListener(RegisterByVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        return false;
    }

}
