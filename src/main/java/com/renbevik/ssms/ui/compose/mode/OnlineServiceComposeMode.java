/*
 * Mode built for ONLINE_CUSTOMER_SERVICE, a type that detectModeType never returns. Sends are
 * always allowed, nothing follows a send, and getMessages loads the newest pageSize messages as
 * the base class does.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;

import com.renbevik.ssms.chat.Message2;

import java.util.ArrayList;

public class OnlineServiceComposeMode extends ComposeMode {
    public OnlineServiceComposeMode(String address, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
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
