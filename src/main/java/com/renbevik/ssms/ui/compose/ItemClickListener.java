/*
 * Item click handler for the security time list: it closes both security menus and applies timed
 * security with the value at the clicked position.
 */
package com.renbevik.ssms.ui.compose;

import android.view.View;
import android.widget.AdapterView;

import com.renbevik.ssms.chat.SendTiming;
import com.renbevik.ssms.ui.compose.security.SecurityTimeAdapter;

class ItemClickListener implements AdapterView.OnItemClickListener {

	final ComposeActivity activity;
	
	ItemClickListener(ComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.logger.debug("on item click");
		activity.dismissSecurityTimeMenu();
		activity.dismissSecurityMenu();
		// Positions index SecurityTimeAdapter.timeValues directly, so the list rows must be in the
		// same order as that array.
		activity.applySecurityLevel(SendTiming.LEVEL_TIMING,
				SecurityTimeAdapter.timeValues[position]);
	}
	
}
