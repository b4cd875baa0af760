/*
 * Hides the soft keyboard tied to the fragment's search box on every touch of the contact list.
 * Returns false so the list still scrolls and handles taps. Reads the fragment's activity, so the
 * fragment must be attached.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideInputOnTouchListener implements View.OnTouchListener {

    HideInputOnTouchListener(ContactListFragment owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) owner.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.searchEdit.getWindowToken(), 0);
        return false;
    }

    final ContactListFragment owner;
}
