/*
 * Runs the delayed redraw that PasswdKeypadBase.addDigit posts: a what of 0 carries a slot index
 * in arg1, and activity.step picks the keypad, 0 for the old one, otherwise the new one.
 */
package com.renbevik.ssms.ui.settings;

import android.os.Handler;
import android.os.Message;

class ModifyBoxPasswdHandler extends Handler {

  final SettingsModifyBoxPasswdActivity activity;

  ModifyBoxPasswdHandler(SettingsModifyBoxPasswdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    case 0:
      if (activity.step == 0) {
        activity.oldBoxHelper.showButtonAt(msg.arg1);
      } else {
        activity.newBoxHelper.showButtonAt(msg.arg1);
      }
      break;
    default:
      break;
    }
  }

}
