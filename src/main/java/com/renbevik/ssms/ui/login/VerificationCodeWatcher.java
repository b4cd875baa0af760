/*
 * Keeps the get-code and next buttons in step with the verification code field. An empty field
 * disables both, and the first non-empty text re-enables both. Only afterTextChanged does any
 * work.
 */
package com.renbevik.ssms.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.renbevik.ssms.utils.StringUtils;

class VerificationCodeWatcher implements TextWatcher {
	
	final RegisterVerificationActivity activity;
	
	VerificationCodeWatcher(RegisterVerificationActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if (StringUtils.isEmpty(s.toString())) {
			activity.getCodeButton.setEnabled(false);
			activity.nextButton.setEnabled(false);
		} else if (!activity.getCodeButton.isEnabled()) {
			activity.getCodeButton.setEnabled(true);
			activity.nextButton.setEnabled(true);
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
