package com.renbevik.ssms.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the enterprise directory of ContactEnterpriseActivity or EnterpriseContactActivity by
 * the search text.
 */
class EnterpriseSearchTextWatcher implements TextWatcher {

	private final ContactEnterpriseActivity contactActivity;
	private final EnterpriseContactActivity enterpriseActivity;

	EnterpriseSearchTextWatcher(ContactEnterpriseActivity activity) {
		this.contactActivity = activity;
		this.enterpriseActivity = null;
	}

	EnterpriseSearchTextWatcher(EnterpriseContactActivity activity) {
		this.contactActivity = null;
		this.enterpriseActivity = activity;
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
		if (contactActivity != null) {
			contactActivity.adapter.getFilter().filter(s);
		} else {
			enterpriseActivity.adapter.getFilter().filter(s);
		}
	}
}
