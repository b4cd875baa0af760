/*
 * Sends the entrance activity to its start page on message codes 24, 100, 2012 and 2013, toasting
 * a connection string resource first for 2012 and 2013. Every code is logged, and any other code
 * does nothing more.
 */
package com.renbevik.ssms.ui.login;

import android.os.Handler;
import android.os.Message;

import com.renbevik.ssms.R;
import com.renbevik.ssms.SSMSApplication;

class EntranceHandler extends Handler {

  final EntranceActivity activity;

  EntranceHandler(EntranceActivity a) {
    activity = a;
  }

  @Override
  public void handleMessage(Message msg) {
    activity.logger.debug("entrance activity got message:" + msg.what);
    switch (msg.what) {
    case 24:
      activity.routeToStartPage();
      break;
    case 100:
      activity.routeToStartPage();
      break;
    case 2012:
      SSMSApplication.showToast(R.string.connection_timeout);
      activity.routeToStartPage();
      break;
    case 2013:
      SSMSApplication.showToast(R.string.connection_load_keystore_error);
      activity.routeToStartPage();
      break;
    }
  }
}
