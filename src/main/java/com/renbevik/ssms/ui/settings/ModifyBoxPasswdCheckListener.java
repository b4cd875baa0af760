/*
 * Applies one checkbox state to both the old-password and new-password keypads, so each redraws
 * its entered slots the same way and later digits follow the same flag.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.CompoundButton;

class ModifyBoxPasswdCheckListener implements CompoundButton.OnCheckedChangeListener {

  final SettingsModifyBoxPasswdActivity activity;

  ModifyBoxPasswdCheckListener(SettingsModifyBoxPasswdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.oldBoxHelper.setMasked(isChecked);
    activity.newBoxHelper.setMasked(isChecked);
  }

}
