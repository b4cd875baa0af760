/*
 * Turns a radio-button selection into the matching pager page: the time button gives page 0, type
 * gives 1 and user gives 2, and other ids are ignored. GroupSharePageListener does the reverse, so
 * buttons and pages stay in step either way.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

class GroupShareCheckListener implements RadioGroup.OnCheckedChangeListener{
	final GroupShareActivity activity;
	
	GroupShareCheckListener(GroupShareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.mx_group_share_time_rb){
			if(activity.viewPager != null)
				activity.viewPager.setCurrentItem(0);
		}
		else if(checkedId == R.id.mx_group_share_type_rb){
			if(activity.viewPager != null)
				activity.viewPager.setCurrentItem(1);
		}
		else if(checkedId == R.id.mx_group_share_user_rb){
			if(activity.viewPager != null)
				activity.viewPager.setCurrentItem(2);
		}
	}
}
