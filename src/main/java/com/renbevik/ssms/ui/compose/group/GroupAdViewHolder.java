/*
 * Holds the four views of one ad row so GroupAdListAdapter can refill a recycled row without
 * repeating findViewById.
 */
package com.renbevik.ssms.ui.compose.group;

import android.widget.ImageView;
import android.widget.TextView;

class GroupAdViewHolder {
	final GroupAdListActivity activity;
	TextView titleView;
	TextView timeView;
	ImageView contentImageView;
	TextView contentTextView;

	GroupAdViewHolder(GroupAdListActivity activity) {
		this.activity = activity;
	}
}
