/*
 * No-op bottom bar used when the address is empty: binding loads no draft, and sending from the
 * bar saves nothing and updates no conversation.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Context;
import android.view.View;

import com.renbevik.ssms.chat.Message2;

public class NullBottomBar extends ComposeBottomBar {
    public NullBottomBar(String address, int simSlot, int subscriptionId, int chatType) {
        super(address, simSlot, subscriptionId, chatType);
    }

    @Override
    public void sendFromBar(String receiver, Message2 unsentMessage, Context context) {

    }

    @Override
    public void bindView(View view) {

    }
}
