/*
 * Shows one fixed toast through the owning general-settings activity whenever its switch changes,
 * ignoring isChecked, so no setting is changed.
 */
package com.renbevik.ssms.ui.settings;

import android.widget.CompoundButton;

class GeneralCheckListenerOne implements CompoundButton.OnCheckedChangeListener {

  final SettingGeneralActivity activity;

  GeneralCheckListenerOne(SettingGeneralActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    activity.showToast("功能开发中...");
  }

}
