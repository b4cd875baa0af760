/*
 * Switches the activity's view pager to match the checked tab: the favourite button selects page
 * 0, the note button selects page 1, and any other id is ignored.
 */
package com.renbevik.ssms.ui.cloud;

import android.widget.RadioGroup;

import com.renbevik.ssms.R;

class CloudTabCheckedListener implements RadioGroup.OnCheckedChangeListener
{
	final CloudActivity activity;

	CloudTabCheckedListener(CloudActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId)
	{
		if (checkedId == R.id.mx_cloud_favourite_rb)
		{
			// If the pager is still null, the check change has no effect instead of throwing.
			if (activity.viewPager != null)
			{
				activity.viewPager.setCurrentItem(0);
			}
		}
		else if (checkedId == R.id.mx_cloud_note_rb)
		{
			if (activity.viewPager != null)
			{
				activity.viewPager.setCurrentItem(1);
			}
		}
	}

}
