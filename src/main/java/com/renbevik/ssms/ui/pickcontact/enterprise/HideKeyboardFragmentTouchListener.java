/*
 * Hides the soft keyboard on any touch of the fragment's contact list, using the search field's
 * window token, and returns false so the list still handles scrolling and clicks.
 */
package com.renbevik.ssms.ui.pickcontact.enterprise;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardFragmentTouchListener implements View.OnTouchListener {
    final EnterpriseContactFragment fragment;

    HideKeyboardFragmentTouchListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /* 隐藏软键盘 */
        InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
        return false;
    }
}
