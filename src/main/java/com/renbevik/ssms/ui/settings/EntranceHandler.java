package com.renbevik.ssms.ui.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the length of the notice text in counterView after every edit.
 */
class EntranceHandler implements TextWatcher {

	final MessageNoticeActivity activity;

	EntranceHandler(MessageNoticeActivity activity) {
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
		activity.counterView.setText(String.valueOf(s.length()));
	}
}
