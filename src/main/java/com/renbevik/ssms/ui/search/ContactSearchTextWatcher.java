package com.renbevik.ssms.ui.search;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches again with the new text after every edit.
 */
class ContactSearchTextWatcher implements TextWatcher {

	final SearchContactActivity activity;

	ContactSearchTextWatcher(SearchContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.startSearch(s.toString());
	}
}
