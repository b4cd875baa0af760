/*
 * Holds the date and content text views of a bubble layout; findViews looks both up by id so later
 * binding skips repeated lookups.
 */
package com.renbevik.ssms.bubble;

import android.view.View;
import android.widget.TextView;

import com.renbevik.ssms.R;

public class DateContentViewHolder extends BaseHolder {
	public TextView dateView;
	public TextView contentView;
	
	@Override
	public void findViews(View convertView) {
		dateView = (TextView) convertView.findViewById(R.id.bubble_date_tv);
		contentView = (TextView) convertView.findViewById(R.id.bubble_content_tv);
	}
	
}
