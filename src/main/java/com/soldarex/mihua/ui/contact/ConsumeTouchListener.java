/*
 * Touch listener that returns true for every event, so the view it is set on absorbs all touches
 * and views beneath it get none.
 */
package com.soldarex.mihua.ui.contact;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final DialerContactListFragment fragment;
    ConsumeTouchListener(DialerContactListFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
