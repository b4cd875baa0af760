/*
 * Hides the soft keyboard whenever the list is touched, using the search field's window token.
 */
package com.renbevik.ssms.ui.compose.group;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideTouchListener implements View.OnTouchListener {
    final EnterpriseMembersFragment fragment;

    KeyboardHideTouchListener(EnterpriseMembersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        {
            //隐藏键盘的方法,下面框架的方法可以隐藏.
            InputMethodManager inputmanger = (InputMethodManager) fragment.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags of 0 request a plain hide with no extra conditions.
            inputmanger.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
        }

        // Returning false lets the touch still reach the list for scrolling and clicks.
        return false;
    }
}
