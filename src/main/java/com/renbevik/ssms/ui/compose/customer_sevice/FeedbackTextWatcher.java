package com.renbevik.ssms.ui.compose.customer_sevice;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Confirm is enabled only while the feedback text has something other than blanks.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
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
        activity.confirmButton.setEnabled(s.toString().trim().length() > 0);
    }
}
