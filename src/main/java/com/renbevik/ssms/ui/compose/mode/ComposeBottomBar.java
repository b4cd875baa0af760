/*
 * Base for the compose screen's bottom input bar, holding the conversation address, SIM slot,
 * subscription id and chat type it works under. createBottomBar picks the subclass from the
 * address, and setSlotIds lets the owning ComposeMode keep the slot values in step with its own.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.content.Context;
import android.view.View;

import com.renbevik.ssms.chat.Message2;
import com.renbevik.ssms.utils.StringUtils;

public abstract class ComposeBottomBar {
    public String address;
    public int simSlot;
    public int subscriptionId;
    public int chatType;

    public ComposeBottomBar(String address, int simSlot, int subscriptionId, int chatType) {
        this.address = address;
        this.simSlot = simSlot;
        this.subscriptionId = subscriptionId;
        this.chatType = chatType;
    }

    public static ComposeBottomBar createBottomBar(String address, int simSlot, int subscriptionId, int chatType) {
        // An empty address gets the no-op NullBottomBar, so no draft is loaded or saved for it.
        if (StringUtils.isEmpty(address)) {
            return new NullBottomBar(address, simSlot, subscriptionId, chatType);
        } else {
            return new TextBottomBar(address, simSlot, subscriptionId, chatType);
        }
    }

    public abstract void sendFromBar(String receiver, Message2 message, Context context);

    public abstract void bindView(View view);

    public void setSlotIds(int simSlot, int subscriptionId) {
        this.simSlot = simSlot;
        this.subscriptionId = subscriptionId;
    }
}
