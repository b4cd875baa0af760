/*
 * Closes the dialog when clicked and leaves the password fields and the activity as they are.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

class UpdatePasswordDismissListener implements DialogInterface.OnClickListener {

  final UpdatePasswordActivity activity;

  UpdatePasswordDismissListener(UpdatePasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

}
