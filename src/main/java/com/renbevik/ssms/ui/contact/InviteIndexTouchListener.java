/*
 * Maps a touch on the invite screen's section index strip to a list position and scrolls the
 * contact list there. The strip's background is highlighted on press and reset on release.
 */
package com.renbevik.ssms.ui.contact;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.R;

class InviteIndexTouchListener implements View.OnTouchListener {
	
	private final InvateContactsActivity activity;
	
	InviteIndexTouchListener(InvateContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.sectionsLayout.setBackgroundResource(R.drawable.mx_contact_section_bg_selector);
			break;
		case MotionEvent.ACTION_UP:
			activity.sectionsLayout.setBackgroundResource(R.drawable.transparent);
			break;
		default:
			break;
		}
		
		// Geometry is measured only on a touch made while sectionTop is 0 and is then cached on
		// the activity, so 0 acts as the not-yet-measured marker.
		if(activity.sectionTop == 0){
			Rect r = new Rect();
			View view = activity.getWindow().getDecorView();
			view.getWindowVisibleDisplayFrame(r);
			
			int statusbarHeight = r.top;
			
			int sH = ((View) v.getParent().getParent().getParent()).getBottom();
			Log.d("contact_sh:" + activity.keyboardHeight);
			Log.d("contact_sh:" + sH);
			
			int cH = ((View)v.getParent().getParent()).getHeight();
			Log.d("contact_cH:" + cH);
			int rootHeight = sH - cH;
			// sectionTop estimates the strip's top in screen coordinates from two ancestor sizes,
			// the keyboard height and the status bar height, so it can be compared with raw Y.
			activity.sectionTop = rootHeight + activity.keyboardHeight + statusbarHeight;
			activity.sectionHeight = v.getHeight();
		}
		
		float rawY = event.getRawY();
		// Example: with sectionTop 300 and sectionHeight 40, a touch at raw Y 385 gives (385 -
		// 300) / 40 = 2.125, which is truncated to index 2.
		int sIndex = (int) ((rawY - activity.sectionTop) / activity.sectionHeight);
		// Touches beyond either end of the index array are consumed without scrolling.
		if (sIndex > activity.sectionIndexes.length - 1 || sIndex < 0) {
			return true;
		}
		
		int position = activity.adapter.positionOf(activity.sectionIndexes[sIndex]);
		if (position != -1) {
			Log.d("sIndex:" + position);
			activity.contactListView.setSelection(position);
		}
		// Returning true on every path consumes the down event, so the strip keeps receiving the
		// move and up events.
		return true;
	}

}
