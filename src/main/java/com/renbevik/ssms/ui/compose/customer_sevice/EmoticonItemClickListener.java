/*
 * Handles a tap in a list of timing choices. It closes the security time menu and the security
 * menu, then applies the LEVEL_TIMING security level with the time value found at the tapped
 * position.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.ui.compose.security.SecurityTimeAdapter;

class EmoticonItemClickListener implements AdapterView.OnItemClickListener {
    final ComposeCSOnlineActivity activity;

    EmoticonItemClickListener(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View itemView, int position, long rowId) {
        activity.logger.debug("on item click");
        activity.dismissSecurityTimeMenu();
        activity.dismissSecurityMenu();
        // position indexes SecurityTimeAdapter.timeValues directly, so the list's rows must follow
        // that array's order and length.
        activity.applySecurity(SendTiming.LEVEL_TIMING, SecurityTimeAdapter.timeValues[position]);

    }
}
