/*
 * Closes the dialog when its button is clicked; no other state of the box-password screen is
 * touched.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class ModifyBoxPasswdDismissListener implements DialogInterface.OnClickListener {

  final SettingsModifyBoxPasswdActivity activity;

  ModifyBoxPasswdDismissListener(SettingsModifyBoxPasswdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
