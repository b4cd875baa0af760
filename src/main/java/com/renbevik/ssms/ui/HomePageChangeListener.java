/*
 * Mirrors pager moves back onto the home screen: when a page becomes selected it checks that
 * page's radio button, sets the title text and shows the title's right button only on page 1.
 * Together with HomeCheckChangeListener it keeps tabs and pages in step; the scroll callbacks are
 * left empty.
 */
package com.renbevik.ssms.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {

	final HomeActivity activity;
	
	HomePageChangeListener(HomeActivity activity) {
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
			if (activity.msgRadioButton != null){
				activity.msgRadioButton.setChecked(true);
			}
			if (activity.titleTv2 != null){
				activity.titleTv2.setText("消息");
			}
			activity.titleRightIb.setVisibility(View.INVISIBLE);
			break;
		case 1:
			// Entering page 1 first clears any search left in the contact fragment, which
			// HomePagerAdapter stores in contactPanel when it builds that page.
			if (activity.contactPanel != null)
				activity.contactPanel.clearSearch();

			if (activity.contactRadioButton != null){
				activity.contactRadioButton.setChecked(true);
			}
			if (activity.titleTv2 != null){
				activity.titleTv2.setText("联系人");
			}
			activity.titleRightIb.setVisibility(View.VISIBLE);
			break;
		case 2:
			if (activity.favouriteRadioButton != null){
				activity.favouriteRadioButton.setChecked(true);
			}
			if (activity.titleTv2 != null){
				activity.titleTv2.setText("收藏夹");
			}
			activity.titleRightIb.setVisibility(View.INVISIBLE);
			break;
		case 3:
			if (activity.cloudRadioButton != null){
				activity.cloudRadioButton.setChecked(true);
			}
			if (activity.titleTv2 != null){
				activity.titleTv2.setText("网盘");
			}
			activity.titleRightIb.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
