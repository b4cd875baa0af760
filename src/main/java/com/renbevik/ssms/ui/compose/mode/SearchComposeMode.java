/*
 * Mode for opening a conversation at a search result. The result's position comes from the
 * launching intent, and getMessages widens the page so that position is loaded. Sends are always
 * allowed and nothing follows them.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;

import com.renbevik.ssms.chat.Message2;

import java.util.ArrayList;

public class SearchComposeMode extends ComposeMode {
    public static String POSITION_KEY = "key_current_position";

    private int currentPosition = -1;

    public SearchComposeMode(String address, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        super(address, context, chatType, secretMode, simSlot, subscriptionId);
        currentPosition = context.getIntent().getIntExtra(POSITION_KEY, -1);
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
        // Example: position 45 with pageSize 20 sets pageSize to 46 and loads 46 messages. The
        // size is never lowered.
        if(currentPosition >= pageSize){
            pageSize = currentPosition+1;
        }

        return Message2.loadRecentMessages(address, pageSize);
    }
}
