/*
 * Swaps the voice and send buttons of the online-service screen as the input text changes. Empty
 * text shows voice and hides send, and any text shows send and hides voice. Each swap happens only
 * when the button to show is currently GONE, so further typing repeats no visibility changes, and
 * null buttons are skipped.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class InputTextWatcher implements TextWatcher {

    final ComposeCSOnlineActivity activity;

    InputTextWatcher(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable editText) {
        String inputContent = editText.toString();
        if (StringUtils.isEmpty(inputContent)) {
            if (this.activity.voiceButton != null && this.activity.voiceButton.getVisibility() == View.GONE) {
                this.activity.voiceButton.setVisibility(View.VISIBLE);
                if (this.activity.sendButton != null) {
                    this.activity.sendButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (this.activity.sendButton != null && this.activity.sendButton.getVisibility() == View.GONE) {
                this.activity.sendButton.setVisibility(View.VISIBLE);
                if (this.activity.voiceButton != null) {
                    this.activity.voiceButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the after-change callback is used; the other two are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {

    }
}
