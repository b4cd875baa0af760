package com.renbevik.ssms.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the invite list by the search text (name, number or pinyin, as the adapter's filter
 * matches).
 */
class InviteSearchTextWatcher implements TextWatcher {

	final InvateContactsActivity activity;

	InviteSearchTextWatcher(InvateContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Filter.filter works asynchronously, so the list updates some time after the keystroke.
		activity.adapter.getFilter().filter(s);
	}
}
