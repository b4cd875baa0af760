/*
 * Closes the set-box dialog when its button is pressed, without changing any hidden conversations,
 * favourites or box settings.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class SetBoxCancelListener implements DialogInterface.OnClickListener {

  final SettingsSetBoxActivity activity;

  SetBoxCancelListener(SettingsSetBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
