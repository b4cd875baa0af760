/*
 * On each timer run, sends message code 1 with no payload through the activity's sendMessage, on
 * the timer's thread.
 */
package com.renbevik.ssms.ui.settings;

import java.util.TimerTask;

class SetPhotoTimerTask extends TimerTask {

  final SetPhotoActivity activity;

  SetPhotoTimerTask(SetPhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.sendMessage(1, null);
  }

}
