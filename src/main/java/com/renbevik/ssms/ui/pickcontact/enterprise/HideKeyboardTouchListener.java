/*
 * Activity counterpart of the fragment's touch listener; it uses the window token of the
 * activity's search field to close the keyboard.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final EnterpriseContactActivity activity;

    /**
     * 触摸时隐藏软键盘
     */
    HideKeyboardTouchListener(EnterpriseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /* 隐藏软键盘 */
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.searchEdit
                .getWindowToken(), 0);
        // Returning false leaves the touch unconsumed, so the touched view still gets it for
        // scrolling and taps.
        return false;
    }
}
