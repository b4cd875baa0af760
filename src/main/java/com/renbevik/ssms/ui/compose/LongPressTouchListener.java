/*
 * Touch listener that reacts only to touches outside its view, closing the security menus 300 ms
 * later through the activity's handler.
 */
package com.renbevik.ssms.ui.compose;

import android.view.MotionEvent;
import android.view.View;

class LongPressTouchListener implements View.OnTouchListener {

	final ComposeActivity activity;
	
	LongPressTouchListener(ComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			activity.handler.postDelayed(new LongPressRunnable(this), 300L);
			// Returning true consumes the outside touch; every other action is left to the view.
			return true;
		}
		return false;
	}
	
}
