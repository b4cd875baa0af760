/*
 * Turns a touch on the index strip into a jump in the list: the touch's screen Y is mapped to a
 * label index, and the list scrolls to the adapter's position for that label. It also switches the
 * strip's background to pressed on down and back to transparent on up.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class SectionIndexTouchListener implements View.OnTouchListener {
	
	final ContactListFragment fragment;
	
	SectionIndexTouchListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fragment.sectionsLayout.setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
			break;
		case MotionEvent.ACTION_UP:
			fragment.sectionsLayout.setBackgroundResource(R.drawable.transparent);
			break;
		}
		
		// screen offset and row height of the section index, computed once
		if (fragment.sectionOffset == 0) {
			Rect rect = new Rect();
			fragment.getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			int listViewTop = ((View) v.getParent().getParent().getParent()).getBottom();
			Log.d("contact_sh:" + fragment.keyboardHeight);
			Log.d("contact_sh:" + listViewTop);
			int listViewHeight = ((View) v.getParent().getParent()).getHeight();
			Log.d("contact_cH:" + listViewHeight);
		    
		    // The offset is the top of the list area (its bottom minus its height) plus
		    // keyboardHeight and the status bar; e.g. bottom 1800, height 1500, keyboard 120 and
		    // status bar 60 give 480.
		    fragment.sectionOffset = listViewTop - listViewHeight + fragment.keyboardHeight + statusBarHeight;
		    
		    fragment.sectionHeight = v.getHeight();
		}

		// E.g. with offset 480 and a row height of 50, rawY 630 gives (630 - 480) / 50 = 3, which
		// is the label "C".
		int sIndex = (int) ((event.getRawY() - fragment.sectionOffset) / fragment.sectionHeight);
		
		// Touches outside the strip's rows, such as a drag past its end, are consumed without
		// scrolling.
		if ((sIndex > (fragment.sectionLabels.length - 1)) || sIndex < 0) {
			return true;
		}

		int position = fragment.adapter.positionOf(fragment.sectionLabels[sIndex]);
		// A result of -1 from positionOf skips the jump.
		if (position != -1) {
			Log.d("sIndex:" + position);
			// Header views take up the first list positions, so the adapter position is shifted by
			// their count.
			if (fragment.listView.getHeaderViewsCount() > 0) {
				fragment.listView.setSelection(position + fragment.listView.getHeaderViewsCount());
			} else {
				fragment.listView.setSelection(position);
			}
		}
		return true;
	}

}
