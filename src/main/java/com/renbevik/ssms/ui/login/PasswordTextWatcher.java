package com.renbevik.ssms.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

/**
 * Watches ResetPasswdActivity's first password field: the show/hide
 * toggle appears only while the field has text.
 */
class PasswordTextWatcher implements TextWatcher {

	final ResetPasswdActivity activity;

	PasswordTextWatcher(ResetPasswdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.visibleToggle1.setVisibility(StringUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
