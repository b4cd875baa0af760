/*
 * Button handler for a dialog in the message-notice settings: it only closes the dialog and leaves
 * settings and the activity untouched.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class MessageNoticeDismissListener implements DialogInterface.OnClickListener {

  final SettingsMessageNoticeActivity activity;

  MessageNoticeDismissListener(SettingsMessageNoticeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
