/*
 * Implements the voice-record callback by forwarding getInputText and setInputText straight to the
 * activity's composeMode, so the recorder reads and replaces the same input text that composeMode
 * holds.
 */
package com.renbevik.ssms.ui.compose.customer_sevice;

import com.renbevik.ssms.ui.compose.module.VoiceRecordCallback;

class AddressBridge implements VoiceRecordCallback {
    final ComposeCSOnlineActivity activity;

    AddressBridge(ComposeCSOnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getInputText() {
        return activity.composeMode.getInputText();
    }

    @Override
    public void setInputText(String text) {
        activity.composeMode.setInputText(text);
    }
}
