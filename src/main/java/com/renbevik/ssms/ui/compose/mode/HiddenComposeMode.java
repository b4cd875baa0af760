/*
 * Mode for an address that detectModeType classed as HIDE. It shows no messages and lets every
 * send through. Each send first shows the notice dialog or, when the notice is off, tells the host
 * the recipients were cleared.
 */
package com.renbevik.ssms.ui.compose.mode;

import android.app.Activity;

import com.renbevik.ssms.SSMSApplication;

import java.util.ArrayList;

public class HiddenComposeMode extends ComposeMode {

    public HiddenComposeMode(String address, Activity context, int chatType, boolean secretMode, int simSlot, int subscriptionId) {
        super(address, context, chatType, secretMode, simSlot, subscriptionId);
    }

    @Override
    boolean canSend(String receiver) {
        // Either branch returns true, so the send goes ahead without waiting for the dialog.
        if (SSMSApplication.isNoticeShown()) {
            //显示对话框消息
            showNoticeDialog();
        } else {
            listener.onRecipientsCleared();
        }
        return true;
    }

    @Override
    void afterSend() {
        //do nothing
    }

    @Override
    public ArrayList getMessages() {

        return new ArrayList();
    }
}
