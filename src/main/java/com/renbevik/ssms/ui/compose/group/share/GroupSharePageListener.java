/*
 * Checks the radio button that matches the newly selected pager page (0 time, 1 type, 2 user), the
 * reverse of GroupShareCheckListener; scroll callbacks are empty and positions beyond 2 are
 * ignored.
 */
package com.renbevik.ssms.ui.compose.group.share;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class GroupSharePageListener implements OnPageChangeListener{
	final GroupShareActivity activity;
	
	GroupSharePageListener(GroupShareActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.timeRadioButton.setChecked(true);
			break;
		case 1:
			activity.typeRadioButton.setChecked(true);
			break;
		case 2:
			activity.userRadioButton.setChecked(true);
			break;

		default:
			break;
		}
	}
}
