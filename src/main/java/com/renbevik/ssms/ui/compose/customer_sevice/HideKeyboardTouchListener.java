/*
 * On any touch it hides the soft keyboard for the input text's window and collapses the extension
 * grid, the security menu and the smiley panel.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final ComposeCSOnlineActivity activity;

    HideKeyboardTouchListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.inputText.getWindowToken(), 0);

        activity.extensionGrid.setVisibility(View.GONE);
        activity.securityMenuLayout.setVisibility(View.GONE);
        activity.smileyContainer.setVisibility(View.GONE);
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
