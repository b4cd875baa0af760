/*
 * Touch handler that consumes the finger lift ending a long press flagged by
 * ItemLongPressListener, and passes every other event to the view itself.
 */
package com.renbevik.ssms.chat;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {

	final MessageListAdapter owner;

	ItemTouchListener(MessageListAdapter owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean bl = true;
		if (event.getAction() == MotionEvent.ACTION_UP && owner.flag) {
			owner.flag = false;
			bl = true;
		} else {
			// Each new press clears flag, so a flag left from an earlier gesture can't swallow the
			// next lift.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				owner.flag = false;
			}
			bl = v.onTouchEvent(event);
		}
		return bl;
	}
}
