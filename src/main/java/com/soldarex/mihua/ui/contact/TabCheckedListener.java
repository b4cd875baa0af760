/*
 * Keeps ContactActivity's ViewPager in step with its two radio buttons, moving to page 0 for
 * contacts and page 1 for the enterprise directory.
 */
package com.soldarex.mihua.ui.contact;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	
	final ContactActivity activity;
	
	TabCheckedListener(ContactActivity activity){
		this.activity  =activity;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.mh_contact_rg_contact_rb)
		{
			// The pager may not exist yet when a button is first checked, so it is null-checked
			// before moving; any other checked id is ignored.
			if (activity.viewPager != null)
			{
				activity.viewPager.setCurrentItem(0);
			}

		}
		else if (checkedId == R.id.mh_contact_rg_enterprise_rb)
		{
			if (activity.viewPager != null)
			{
				activity.viewPager.setCurrentItem(1);
			}

		}
	}
}
