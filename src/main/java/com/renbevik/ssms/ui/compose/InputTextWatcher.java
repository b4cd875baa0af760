/*
 * Watches the compose input and swaps the bottom bar between the menu button and the send button
 * as the text empties or fills.
 */
package com.renbevik.ssms.ui.compose;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.renbevik.ssms.utils.StringUtils;

class InputTextWatcher implements TextWatcher {
    final ComposeActivity composeActivity;

    InputTextWatcher(ComposeActivity activity) {
        //Constructor
        this.composeActivity = activity;
    }

    /**
     * Empty input shows the menu button and any text shows the send button, so only one of the two
     * is visible.
     */
    public void afterTextChanged(Editable s) {
        if (StringUtils.isEmpty(s.toString())) {
            // Each branch acts only when the button it would show is currently GONE, so typing
            // more characters causes no further view changes. The null checks let this run before
            // the buttons exist. Example: typing "a" into empty input shows send and hides menu,
            // and deleting back to nothing reverses it.
            if (composeActivity.popMenuButton != null && composeActivity.popMenuButton.getVisibility() == View.GONE) {
                composeActivity.popMenuButton.setVisibility(View.VISIBLE);
                if (composeActivity.sendButton != null) {
                    composeActivity.sendButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (composeActivity.sendButton != null && composeActivity.sendButton.getVisibility() == View.GONE) {
                composeActivity.sendButton.setVisibility(View.VISIBLE);
                if (composeActivity.popMenuButton != null) {
                    composeActivity.popMenuButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Nothing happens here or in onTextChanged; only afterTextChanged drives the buttons.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /* Android API */
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* Android API */
    }
}
