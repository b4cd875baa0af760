package com.renbevik.ssms.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.renbevik.ssms.utils.StringUtils;

/**
 * Watches ResetPasswdActivity's phone field: an empty number disables the get-code
 * button, typing re-enables it.
 */
class ResetPhoneTextWatcher implements TextWatcher {

	final ResetPasswdActivity activity;

	ResetPhoneTextWatcher(ResetPasswdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Same rule as VerificationCodeWatcher: only a switch from disabled re-enables the button.
		if (StringUtils.isEmpty(s.toString())) {
			activity.getCodeButton.setEnabled(false);
		} else if (!activity.getCodeButton.isEnabled()) {
			activity.getCodeButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
