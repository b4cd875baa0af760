/*
 * Saves the switch's new state as the notice-enabled setting through SSMSApplication on every
 * change, so the stored value follows the switch immediately.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.CompoundButton;

import com.renbevik.ssms.SSMSApplication;

class SecuritySetCheckListener implements CompoundButton.OnCheckedChangeListener {

  final SettingsSecuritySetActivity activity;

  SecuritySetCheckListener(SettingsSecuritySetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    SSMSApplication.saveNoticeEnabled(isChecked);
  }

}
