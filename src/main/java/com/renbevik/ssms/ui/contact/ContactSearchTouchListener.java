/*
 * Hides the soft keyboard of the enterprise contacts screen whenever the view this listener is
 * attached to is touched, using the search field's window token.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ContactSearchTouchListener implements View.OnTouchListener{
	
	private final ContactEnterpriseActivity activity;
	
	ContactSearchTouchListener(ContactEnterpriseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
