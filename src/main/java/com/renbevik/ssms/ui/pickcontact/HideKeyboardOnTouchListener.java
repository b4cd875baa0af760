/*
 * Hides the soft keyboard whenever the contact list is touched, using the search field's window
 * token. Returning false leaves the touch to the list, so scrolling and taps still work.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardOnTouchListener implements View.OnTouchListener {
	
	final ContactListFragment fragment;
	
	HideKeyboardOnTouchListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
		return false;
	}

}
