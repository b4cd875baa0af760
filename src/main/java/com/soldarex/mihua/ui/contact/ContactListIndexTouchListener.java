/*
 * Maps touches on ContactListActivity's letter index to list jumps, measuring the index with
 * getLocationOnScreen. sectionIndex holds the container's top in screen coordinates, the same
 * frame getRawY uses, and lastSection holds one letter's height. Both are taken on the first touch
 * while sectionIndex is 0.
 */
package com.soldarex.mihua.ui.contact;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class ContactListIndexTouchListener implements View.OnTouchListener
{


	final ContactListActivity activity;
	private final LinearLayout layout;

	ContactListIndexTouchListener(ContactListActivity activity, LinearLayout layout)
	{
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:

			layout.setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
			break;

		case MotionEvent.ACTION_UP:

			layout.setBackgroundResource(R.drawable.transparent);
			break;

		default:

			break;

		}

		if (activity.sectionIndex == 0)
		{
			int sh = ((View) v.getParent().getParent().getParent()).getBottom();
			Log.d("contact_sh:" + sh);
			int cH = ((View) v.getParent().getParent()).getHeight();// 字母索引容器的高度
			Log.d("contact_cH:" + cH);
			int[] loc = new int[2];
			((View) v.getParent().getParent()).getLocationOnScreen(loc);
			activity.sectionIndex = loc[1];
			activity.lastSection = v.getHeight();
		}

		// For example, container top 300, letter height 24 and raw Y 350 give 50 / 24, which
		// truncates to 2, letter B. Indexes outside the sectionLetters range are ignored.
		int index = (int) ((event.getRawY() - activity.sectionIndex) / activity.lastSection);

		if (index <= activity.sectionLetters.length - 1 && index >= 0)
		{

			int sIndex = activity.adapter.positionOf(activity.sectionLetters[index]);

			if (sIndex != -1)
			{

				// Header views count as list positions, so their number is added to the adapter
				// position.
				if (activity.listView.getHeaderViewsCount() > 0)
				{
					activity.listView.setSelection(sIndex + activity.listView.getHeaderViewsCount());
				}
				else
				{
					activity.listView.setSelection(sIndex);
				}

			}
		}

		return true;
	}
}
