/*
 * Hides the search field's soft keyboard whenever the contact list is touched, and returns false
 * so the list still scrolls and handles clicks.
 */
package com.soldarex.mihua.ui.contact;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener implements View.OnTouchListener
{

	final ContactListFragment fragment;

	HideKeyboardTouchListener(ContactListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
		InputMethodManager inputmethodmanager = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmethodmanager.hideSoftInputFromWindow(fragment.searchEdit.getWindowToken(), 0);
		return false;
	}
}
