/*
 * A long press on the delete cell, position 20, clears the whole input; false is returned, so the
 * long click is reported as not consumed.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.View;
import android.widget.AdapterView;

class SmileyGridLongClickListener implements AdapterView.OnItemLongClickListener {

    private final ComposeCSOnlineActivity activity;

    SmileyGridLongClickListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if (position == 20) {
            activity.inputText.setText("");
        }
        return false;
    }
}
