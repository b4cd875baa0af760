/*
 * Hides the soft keyboard of the invite screen whenever the attached view is touched, using the
 * search field's window token.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InviteSearchTouchListener implements View.OnTouchListener {
	
	private final InvateContactsActivity activity;
	
	InviteSearchTouchListener(InvateContactsActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){
		//隐藏输入法
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
}
