/*
 * Mode for an address that detectModeType classed as OLD: every send is allowed, nothing follows a
 * send, and getMessages loads the newest pageSize messages as the base class does.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;

import com.renbevik.ssms.chat.Message2;

import java.util.ArrayList;

public class OldComposeMode extends ComposeMode {
    public OldComposeMode(String address, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        super(address, context, chatType, secretMode, simSlot, subscriptionId);
    }

    @Override
    boolean canSend(String receiver) {
        return true;
    }

    @Override
    void afterSend() {
        //do nothing
    }

    @Override
    public ArrayList getMessages() {

        return Message2.loadRecentMessages(address, pageSize);
    }


}
