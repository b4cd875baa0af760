package com.renbevik.ssms.ui.schedule;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Warns once the matter reaches its 30-character limit while being typed.
 */
class ContentTextWatcher implements TextWatcher {

	final ScheduleCreateActivity activity;

	ContentTextWatcher(ScheduleCreateActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() >= 30) {
			Toast.makeText(activity, "输入框字符已满。", Toast.LENGTH_SHORT).show();
		}
	}
}
