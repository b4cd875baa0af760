/*
 * Runs on a worker thread to download a portrait through the data cache. It builds a conversation
 * item from the manager's user id, sets the given string as its email and uses an empty sort key.
 */
package com.renbevik.ssms.account;

import com.renbevik.ssms.SMMSManager;
import com.renbevik.ssms.conversation.ConversationItem;

class ReportTask implements Runnable {

    final AccountManager manager;
    private final String userName;

    ReportTask(AccountManager am, String s) {
        manager = am;
        userName = s;
    }

    @Override
    public void run() {
        ConversationItem item = new ConversationItem(manager.getUserId(), "", "");
        item.setEmail(userName);
        item.setSortKey("");
        SMMSManager.instance.getDataCache().downloadPortrait(item);
    }
}
