/*
 * Mode for an address that detectModeType classed as NEW. Sends are always allowed, and after the
 * first successful send the host is asked to switch this address to OLD mode.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;

import java.util.ArrayList;

import com.renbevik.ssms.chat.Message2;

public class NewComposeMode extends ComposeMode {

    public NewComposeMode(String address, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        super(address, context, chatType, secretMode, simSlot, subscriptionId);
    }

    @Override
    boolean canSend(String receiver) {
        return true;
    }

    @Override
    void afterSend() {
        listener.switchMode(ComposeModeType.OLD, address);
    }

    @Override
    public ArrayList getMessages() {

        return Message2.loadRecentMessages(address, pageSize);
    }
}
