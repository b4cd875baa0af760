package com.renbevik.ssms.ui.pickcontact;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

/**
 * Moves the pager to page 0 or 1 when the matching tab button is checked, skipping this if the
 * pager is not set up. PickContactsPageListener checks the matching tab when the page changes, so
 * tabs and pages stay in step.
 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {

	final PickContactsActivity activity;

	TabCheckedListener(PickContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.pick_contact_rg_contact_rb) {
			if (activity.viewPager != null) {
				activity.viewPager.setCurrentItem(0);
			}
		} else if (checkedId == R.id.pick_contact_rg_enterprise_rb) {
			if (activity.viewPager != null) {
				activity.viewPager.setCurrentItem(1);
			}
		}
	}

}
