/*
 * Touch listener on the enterprise list that hides the soft keyboard on every touch, using the
 * search box's window token. It returns false so the list still scrolls and handles taps.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterpriseHideKeyboardTouchListener implements View.OnTouchListener {
    final EnterpriseContactFragment fragment;
    EnterpriseHideKeyboardTouchListener(EnterpriseContactFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The fragment must be attached when a touch arrives, because getActivity() is
        // dereferenced directly.
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0);
        return false;
    }
}
