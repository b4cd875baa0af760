/*
 * Dismisses the dialog on click; unlike SetBoxConfirmListener it moves no hidden data and changes
 * no screens.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class SetBoxDismissListener implements DialogInterface.OnClickListener {

  final SettingsSetBoxActivity activity;

  SetBoxDismissListener(SettingsSetBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
