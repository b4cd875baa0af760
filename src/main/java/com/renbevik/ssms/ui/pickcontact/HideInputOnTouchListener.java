/*
 * Hides the soft keyboard whenever the view it is attached to is touched, using the search field's
 * window token, and returns false so the touch still reaches the view's own handling.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideInputOnTouchListener implements View.OnTouchListener
{
	final PickSysContactActivity activity;

	HideInputOnTouchListener(PickSysContactActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);  
		return false;
	}
	
}
