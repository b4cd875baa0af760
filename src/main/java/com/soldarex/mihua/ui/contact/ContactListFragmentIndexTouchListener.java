/*
 * Turns a touch on the fragment's letter index into a jump in the contact list. It highlights the
 * index while pressed, measures its position once, and maps the touch's screen Y to a letter.
 */
package com.soldarex.mihua.ui.contact;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class ContactListFragmentIndexTouchListener implements View.OnTouchListener
{

	final ContactListFragment fragment;

	ContactListFragmentIndexTouchListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			fragment.sectionContainer.setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
			break;
		case MotionEvent.ACTION_UP:
			fragment.sectionContainer.setBackgroundResource(R.drawable.transparent);
			break;
		}
		// Measured on the first touch only: the top is the bottom of the index's great-grandparent
		// minus the index container height, plus sectionOffset and the status bar height.
		if (fragment.sectionTop == 0)
		{
			Rect frame = new Rect();
			fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			int sh = ((View) v.getParent().getParent().getParent()).getBottom();
			Log.d("contact_sh:" + fragment.sectionOffset);
			Log.d("contact_sh:" + sh);
			int cH = ((View) v.getParent().getParent()).getHeight();// 字母索引容器的高度
			Log.d("contact_cH:" + cH);
			fragment.sectionTop = sh - cH + fragment.sectionOffset + statusBarHeight;
			fragment.sectionHeight = v.getHeight();
		}
		// For example, sectionTop 200, sectionHeight 20 and raw Y 265 give 65 / 20 = 3.25, which
		// truncates to 3, letter C. The cast truncates toward zero, so a touch up to one row above
		// the top still gives 0.
		int index = (int) ((event.getRawY() - fragment.sectionTop) / fragment.sectionHeight);

		if (index <= fragment.sectionLetters.length - 1 && index >= 0)
		{
			int sIndex = fragment.adapter.positionOf(fragment.sectionLetters[index]);
			// positionOf returning -1 means no contact sits under that letter, and nothing
			// scrolls.
			if (sIndex != -1)
			{
				Log.d("sIndex:" + sIndex);

				if (fragment.contactList.getHeaderViewsCount() > 0)
				{
					fragment.contactList.setSelection(sIndex + fragment.contactList.getHeaderViewsCount());
				}
				else
				{
					fragment.contactList.setSelection(sIndex);
				}
			}
		}
		// Consuming every event keeps move events coming, so dragging along the index keeps
		// scrolling.
		return true;
	}
}
