/*
 * Hides the soft keyboard of the enterprise contact screen whenever the attached view is touched,
 * using the search field's window token.
 */
package com.renbevik.ssms.ui.contact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EnterpriseSearchTouchListener implements View.OnTouchListener {
	
	private final EnterpriseContactActivity activity;
	
	EnterpriseSearchTouchListener(EnterpriseContactActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.searchEditText.getWindowToken(), 0);
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
