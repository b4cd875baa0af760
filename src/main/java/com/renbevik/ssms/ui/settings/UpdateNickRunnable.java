/*
 * Sends the nick change for activity.userId to the account server on the thread it runs on, then
 * posts the integer result to activity.handler as the message's what.
 */
package com.renbevik.ssms.ui.settings;

import com.renbevik.ssms.server.AccountServerClient;

class UpdateNickRunnable implements Runnable {

  final UpdateNickActivity activity;

  private final String nick;

  UpdateNickRunnable(UpdateNickActivity activity, String nick) {
    this.activity = activity;
    this.nick = nick;
  }

  @Override
  public void run() {
    int result = AccountServerClient.modifyNick(activity.userId, nick);
    activity.handler.sendEmptyMessage(result);
  }

}
