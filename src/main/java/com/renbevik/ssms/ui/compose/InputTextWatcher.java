package com.renbevik.ssms.ui.compose;

import android.text.Editable;
import android.text.TextWatcher;

import com.renbevik.ssms.utils.StringUtils2;

class InputTextWatcher implements TextWatcher {
    final ComposeActivity composeActivity;

    InputTextWatcher(ComposeActivity activity) {
        //Constructor
        this.composeActivity = activity;
    }

    /**
     * Empty input shows the menu button and any text shows the send button, so only one of the two
     * is visible. 8 is View.GONE and 0 is View.VISIBLE.
     */
    public void afterTextChanged(Editable s) {
        if (StringUtils2.isEmpty(s.toString())) {
            // Switches only while the target button is gone, so further typing changes nothing.
            if (composeActivity.popMenuButton != null && composeActivity.popMenuButton.getVisibility() == 8) {
                composeActivity.popMenuButton.setVisibility(0);
                if (composeActivity.sendButton != null) {
                    composeActivity.sendButton.setVisibility(8);
                }
            }
        } else {
            if (composeActivity.sendButton != null && composeActivity.sendButton.getVisibility() == 8) {
                composeActivity.sendButton.setVisibility(0);
                if (composeActivity.popMenuButton != null) {
                    composeActivity.popMenuButton.setVisibility(8);
                }
            }
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Android API */
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* Android API */
    }
}
