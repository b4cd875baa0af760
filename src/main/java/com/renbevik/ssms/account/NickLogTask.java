/*
 * Runs on a separate thread to fetch the nickname and mail for the manager's current user id, and
 * only writes the result to the debug log.
 */
package com.renbevik.ssms.account;

import com.soldarex.changliao.utils.Log;
import com.renbevik.ssms.server.AccountServerClient;

class NickLogTask implements Runnable {

    final AccountManager manager;

    NickLogTask(AccountManager am) {
        manager = am;
    }

    @Override
    public void run() {
        Log.d("AccountManager", "nick:" + AccountServerClient.getNickAndMail(manager.getUserId()));
    }
}
