package com.renbevik.ssms.chat;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ListTouchListener implements OnTouchListener {
	final MessageListAdapter owner;

	ListTouchListener(MessageListAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// An UP while the flag is set is consumed here; everything else goes to the view
		boolean handled = true;
		if (event.getAction() == MotionEvent.ACTION_UP && owner.flag) {
			owner.flag = false;
		} else {
			// A DOWN always clears the flag, so a stale flag cannot swallow the UP of the next
			// gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				owner.flag = false;
			}
			handled = v.onTouchEvent(event);
		}
		return handled;
	}
}
