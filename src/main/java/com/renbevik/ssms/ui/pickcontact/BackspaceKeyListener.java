/*
 * Lets a Delete key press in the empty search field remove the most recently selected contact,
 * reading the fragment's searchEdit and selected list directly.
 */
package com.renbevik.ssms.ui.pickcontact;

import android.view.KeyEvent;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class BackspaceKeyListener implements View.OnKeyListener {
	
	final ContactListFragment fragment;
	
	BackspaceKeyListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			String filter = fragment.searchEdit.getText().toString();
			// Acts only when the filter text is empty and something is selected; both paths return
			// false, so the EditText still handles the key as usual.
			if (fragment.selected.size() > 0 && StringUtils.isEmpty(filter)) {
				fragment.deselect((String) fragment.selected.get(fragment.selected.size() - 1));
				return false;
			}
		}
		return false;
	}
}
