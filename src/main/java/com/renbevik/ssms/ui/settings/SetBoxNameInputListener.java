/*
 * Renames the current password box from dialog input: the dialog closes first, empty input only
 * shows a toast, and any other text is saved by id and shown in boxNameView.
 */
package com.renbevik.ssms.ui.settings;

import android.content.DialogInterface;

import com.renbevik.ssms.password.PasswordEntry;
import com.renbevik.ssms.password.PasswordManager;
import com.renbevik.ssms.ui.dialog.TextInputListener;
import com.renbevik.ssms.utils.StringUtils;

class SetBoxNameInputListener implements TextInputListener {

  final SettingsSetBoxActivity activity;

  SetBoxNameInputListener(SettingsSetBoxActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onInputConfirm(DialogInterface dialog, int which, String input) {
    dialog.dismiss();
    if (StringUtils.isEmpty(input)) {
      activity.showToast("密箱名称不能为空");
    } else {
      PasswordEntry.updateNameById(PasswordManager.getCurrentPasswordId(),
          input);
      activity.boxNameView.setText(input);
    }
  }

}
