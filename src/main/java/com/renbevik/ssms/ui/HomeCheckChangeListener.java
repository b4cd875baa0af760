/*
 * Turns a checked tab radio button into a pager page (message 0, contact 1, favourite 2, cloud 3),
 * doing nothing when the activity has no pager yet or the id matches none of the four.
 */
package com.renbevik.ssms.ui;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

class HomeCheckChangeListener implements RadioGroup.OnCheckedChangeListener{

	final HomeActivity activity;
	
	HomeCheckChangeListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup radio, int id) {

		// These indices must match the page order in HomePagerAdapter.
		switch (id) {
		case R.id.mx_home_msg_rb:
			if (activity.viewPager != null){
				activity.viewPager.setCurrentItem(0);
			}
			break;
		case R.id.mx_home_contact_rb:
			if (activity.viewPager != null){
				activity.viewPager.setCurrentItem(1);
			}	
			break;
		case R.id.mx_home_favourite_rb:
			if (activity.viewPager != null){
				activity.viewPager.setCurrentItem(2);
			}
			break;
		case R.id.mx_home_cloud_rb:
			if (activity.viewPager != null){
				activity.viewPager.setCurrentItem(3);
			}
			break;
		}
	}

}
