/*
 * On an ACTION_OUTSIDE event, schedules RefreshViewsTask on the activity's handler 300 ms later to
 * close both security menus, and consumes that event.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {
    final ComposeCSOnlineActivity activity;

    LongPressTouchListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.handler.postDelayed(
                    new RefreshViewsTask(this), 300);
            // Only the outside touch is consumed; every other action returns false and passes
            // through.
            return true;
        } else
            return false;
    }
}
