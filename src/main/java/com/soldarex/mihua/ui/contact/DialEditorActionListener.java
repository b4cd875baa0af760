/*
 * Lets the IME "Go" key on the digits field place a call through DialerFragment.dialDigits; any
 * other action is left to default handling.
 */
package com.soldarex.mihua.ui.contact;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DialEditorActionListener implements TextView.OnEditorActionListener {
	
	final DialerFragment fragment;
	
	DialEditorActionListener(DialerFragment fragment){
		this.fragment = fragment;
	}
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO){
        	fragment.dialDigits();
        	// Returning true marks the action as consumed; returning false lets the editor apply
        	// its own default behaviour.
        	return true;
        }
        
        return false;
    }
}
