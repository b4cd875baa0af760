/*
 * Delayed task from LongPressTouchListener that reaches the activity through that listener and
 * dismisses the security time menu and the security menu.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

class RefreshViewsTask implements Runnable {
    final LongPressTouchListener parent;

    RefreshViewsTask(LongPressTouchListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.dismissSecurityTimeMenu();
        parent.activity.dismissSecurityMenu();
    }
}
