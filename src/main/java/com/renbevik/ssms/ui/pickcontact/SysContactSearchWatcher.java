package com.renbevik.ssms.ui.pickcontact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refilters the list by the search text on every change.
 */
class SysContactSearchWatcher implements TextWatcher {

	final PickSysContactActivity activity;

	SysContactSearchWatcher(PickSysContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		activity.adapter.getFilter().filter(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public void afterTextChanged(Editable s) { }

}
